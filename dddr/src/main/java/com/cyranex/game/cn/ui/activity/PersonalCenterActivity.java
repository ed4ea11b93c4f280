/*
 * Fragment shown as the fourth tab of MainActivity. It displays the session user's name, balance,
 * employer and helper levels, and star ratings. onCreateView first draws the cached user and rank
 * info from UserSession. GetUserBaseInfo then loads fresh copies on a background thread and posts
 * them back through handler, where they replace the session data and are drawn again. Row clicks
 * open the info, wallet, help and about screens. The logout button clears the session and restarts
 * MainActivity on tab 0.
 */
package com.cyranex.game.cn.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.cyranex.game.cn.R;
import com.cyranex.game.cn.common.AppConfig;
import com.cyranex.game.cn.common.UserSession;
import com.cyranex.game.cn.common.api.AccountApi;
import com.cyranex.game.cn.entity.UserRankInfo;
import com.cyranex.game.cn.entity.Userinfo;

/**
 * 登录成功之后显示的用户个人中心
 */
public class PersonalCenterActivity extends Fragment implements View.OnClickListener {
    TextView mMoneyTv;
    TextView tv_NickName;
    TextView tv_EmployerLv;
    TextView tv_HelperLv;
    ImageView iv_Head;
    RatingBar mEmployerStarRb;
    RatingBar mEmployeeStarRb;
    private Button btn_QuitLogin;


    Userinfo userinfo;
    UserRankInfo rankInfo;
    public String tag = "yy";
    /**
     * The only what the handler acts on. It opens the personal info screen through personInfo.
     */
    private static final int COMPLETED = 0;

    /**
     * Created on the main thread. GetUserBaseInfo also posts its result Runnable through it.
     */
    Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {

            switch (msg.what) {
                case COMPLETED:
                    personInfo();
                    break;
            }
        }
    };



    /**
     * Reads the user id and application context on the UI thread before the thread starts. A null
     * id, meaning no logged-in user, ends without a request. The results are applied only if the
     * user loaded and the session still holds the same id, so a logout or account change during
     * the request is not overwritten. The password and token are copied from the old object, so
     * the saved session keeps them.
     */
    private void GetUserBaseInfo() {
        final Long userId = userinfo.getNuserid();
        final Context context = getActivity().getApplicationContext();
        new Thread() {
            @Override
            public void run() {
                if (userId == null) {
                    return;
                }
                final Userinfo loaded = AccountApi.loadUser(context, userId);
                final UserRankInfo rank = AccountApi.loadRankInfo(context, userId);
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (loaded != null && userId.equals(UserSession.getCurrentUser().getNuserid())) {
                            loaded.setSpassword(userinfo.getSpassword());
                            loaded.setToken(userinfo.getToken());
                            UserSession.saveUser(loaded);
                            UserSession.setRankInfo(rank);
                            userinfo = loaded;
                            rankInfo = rank;
                            showUser();
                        }
                    }
                });
            }
        }.start();
    }

    /** Name, money, levels and stars of the session's user and rank info. */
    private void showUser() {
        tv_NickName.setText(userinfo.getSusername());
        mMoneyTv.setText("￥" + userinfo.getFmoney());
        if (rankInfo != null) {
            tv_EmployerLv.setText(rankInfo.getHlevel() + "");
            tv_HelperLv.setText(rankInfo.getWlevel() + "");
            // Each rating is the quality sum divided by the total, in float, and 0 when the total
            // is 0 to avoid dividing by zero. Example: 14 over 4 ratings gives 3.5 stars.
            mEmployerStarRb.setRating(rankInfo.getHtotal() == 0 ? 0 : (float) rankInfo.getHqualitysum() / rankInfo.getHtotal());
            mEmployeeStarRb.setRating(rankInfo.getWtotal() == 0 ? 0 : (float) rankInfo.getWqualitysum() / rankInfo.getWtotal());
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.activity_personal_center, null);

        TextView textView = (TextView) view.findViewById(R.id.locate);
        // Shows the city only when one is set. Otherwise the layout's own text stays.
        if (AppConfig.city != null) {
            textView.setText(AppConfig.city);
        }
        // Session snapshot drawn immediately by showUser and later replaced by GetUserBaseInfo.
        userinfo = UserSession.getCurrentUser();

        rankInfo = UserSession.getRankInfo();
        iv_Head = (ImageView) view.findViewById(R.id.iv_head);
        mEmployerStarRb = (RatingBar) view.findViewById(R.id.tv_emp_star);
        mEmployeeStarRb = (RatingBar) view.findViewById(R.id.tv_helper_star);
        mMoneyTv = (TextView) view.findViewById(R.id.tv_money);

        tv_NickName = (TextView) view.findViewById(R.id.tv_userName);
        tv_EmployerLv = (TextView) view.findViewById(R.id.tv_employerlv_num);
        tv_HelperLv = (TextView) view.findViewById(R.id.tv_helperlv_num);
        btn_QuitLogin = (Button) view.findViewById(R.id.btn_quitLogin);

        btn_QuitLogin.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                // 退出操作，并且清理用户信息
                UserSession.clear();
                // Resetting to tab 0 keeps the new MainActivity off the login-only tabs. The
                // fragment is removed with commitAllowingStateLoss, so the removal is allowed even
                // after state was saved, and then the old activity is finished.
                MainActivity.currentTabIndex = 0;
                Intent intent = new Intent(PersonalCenterActivity.this.getActivity(), MainActivity.class);
                startActivity(intent);
                PersonalCenterActivity.this.getActivity().getSupportFragmentManager().beginTransaction().remove(PersonalCenterActivity.this).commitAllowingStateLoss();
                getActivity().finish();
            }
        });
        view.findViewById(R.id.pc_pinfo_rl).setOnClickListener(this);
        view.findViewById(R.id.pc_wallet_rl).setOnClickListener(this);
        view.findViewById(R.id.pc_help_rl).setOnClickListener(this);
        view.findViewById(R.id.pc_about_rl).setOnClickListener(this);

        // Draws the cached values before the network refresh, so the screen is filled at once.
        showUser();
        GetUserBaseInfo();
        return view;
    }

    public void personInfo() {
        Intent intent = new Intent();
        intent.setClass(this.getActivity(), PersonalInfoActivity.class);
        startActivity(intent);
    }

    public void personWallet() {
        Intent intent = new Intent();
        intent.setClass(this.getActivity(), PersonalWalletActivity.class);
        startActivity(intent);
    }

    public void personHelp() {
        Intent intent = new Intent();
        intent.setClass(this.getActivity(), PersonalHelpActivity.class);
        startActivity(intent);
    }

    public void personAbout() {
        Intent intent = new Intent();
        intent.setClass(this.getActivity(), PersonalAboutActivity.class);
        startActivity(intent);
    }

    @Override
    public void onClick(View v) {
        // Each row id opens its screen. Ids without a case are ignored.
        switch (v.getId()) {
            case R.id.pc_pinfo_rl:

                personInfo();
                break;
            case R.id.pc_wallet_rl:

                personWallet();
                break;
            case R.id.pc_help_rl:

                personHelp();
                break;
            case R.id.pc_about_rl:

                personAbout();
                break;
        }

    }

}
