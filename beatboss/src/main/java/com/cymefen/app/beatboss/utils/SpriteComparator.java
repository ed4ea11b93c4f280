package com.cymefen.app.beatboss.utils;

import com.cymefen.app.beatboss.sprite.BasicSprite;

import java.util.Comparator;

public class SpriteComparator implements Comparator<BasicSprite>{

	@Override
	public int compare(BasicSprite o1, BasicSprite o2) {
		int result = 0;
		if(o1 == null && o2 == null){
			result = 0;
		}else if(o1 == null){
			result = 1;
		}else if(o2 == null){
			result = -1;
		}else{
			float p1 = o1.get3dZ();
			float p2 = o2.get3dZ();
			if (p1 > p2) {
				result = -1;
			} else if (p1 < p2) {
				result = 1;
			}
		}
		return result;
	}
}
