package com.cymefen.app.beatboss;

public final class R {
	public static final class attr {
		public static final int adAnimationType = 2130771972;
		public static final int adInterval = 2130771970;
		public static final int appKey = 2130771971;
		public static final int showAdFrame = 2130771968;
		public static final int showCloseBtn = 2130771969;
	}

	public static final class drawable {
		public static final int background = 2130837504;
		public static final int icon = 2130837505;
	}

	public static final class layout {
		public static final int main = 2130903040;
	}

	public static final class raw {
		public static final int click = 2131034112;
		public static final int fail = 2131034113;
		public static final int gameback = 2131034114;
		public static final int hit = 2131034115;
		public static final int sucess = 2131034116;
	}

	public static final class string {
		public static final int app_name = 2131099649;
		public static final int hello = 2131099648;
	}

	public static final class style {
		public static final int logo = 2131165184;
	}

	public static final class styleable {
		public static final int com_huawei_juad_android_JuAdView_adAnimationType = 4;
		public static final int com_huawei_juad_android_JuAdView_adInterval = 2;
		public static final int com_huawei_juad_android_JuAdView_appKey = 3;
		public static final int com_huawei_juad_android_JuAdView_showAdFrame = 0;
		public static final int com_huawei_juad_android_JuAdView_showCloseBtn = 1;
		public static final int[] com_huawei_juad_android_JuAdView = { 2130771968, 2130771969, 2130771970,
				2130771971, 2130771972 };
	}

	public static final class xml {
		public static final int cordova = 2130968576;
		public static final int plugins = 2130968577;
	}
}
