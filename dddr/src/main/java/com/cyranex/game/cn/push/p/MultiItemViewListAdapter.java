/*
 * Binds chat UIMessage rows to list views, handing view building to one BaseViewProvider cached
 * per message category. Before binding, a text message whose body starts with "{" is parsed as
 * PushMsg JSON, and its text is replaced by the PushMsg content. On every getView the two
 * listeners from the setters are passed to the chosen provider. A recycled row is reused only when
 * its category tag matches the message.
 */
package com.cyranex.game.cn.push.p;

import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.cyranex.game.cn.entity.PushMsg;
import com.cyranex.game.cn.utils.JsonUtil;

import io.rong.imkit.Res;
import io.rong.imkit.adapter.BaseAdapter;
import io.rong.imkit.adapter.BaseViewProvider;
import io.rong.imkit.common.MessageContext;
import io.rong.imkit.model.UIMessage;
import io.rong.imlib.RongIMClient;
import io.rong.message.TextMessage;

import java.util.HashMap;

public class MultiItemViewListAdapter extends BaseAdapter<UIMessage> {
	
	private BaseViewProvider.OnGetDataListener mOnGetDataListener;
	
	/**
	 * One provider per message category, created the first time that category is bound and reused
	 * for as long as the adapter lives.
	 */
	private HashMap<String, BaseViewProvider> mViewProviderMap = new HashMap<String, BaseViewProvider>();
	
	public BaseViewProvider.OnMessageItemClickListener mOnMessageItemClickListener;
	

	private LayoutInflater mInflater;
	
	public MultiItemViewListAdapter(MessageContext context) {
		super(context);
		mInflater = LayoutInflater.from(context);
	}

	@Override
	public int getViewTypeCount() {
		return 6;
	}

	/**
	 * Every position, in range or not, maps to type 0, so the list may pass any recycled row to
	 * getView, which then checks the row's category tag itself.
	 */
	@Override
	public int getItemViewType(int position) {
	
		if (position < 0 || position >= dataSet.size()) {
			return 0;
		}
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
		UIMessage message = dataSet.get(position);
		
		
		BaseViewProvider itemViewProvider;
		
		
	    RongIMClient.MessageContent content = message.getContent();
	    if (content instanceof TextMessage){
	    	
	    	Log.d("yyb MultiItemViewListAdapter start", ((TextMessage)content).getContent()+"");
	    	// JSON 格式的推送消息只显示其中的 content
	    	try{
	    		String json= ((TextMessage)content).getContent();
	    		// The text is replaced on the message object itself, so later binds of the same
	    		// row show the extracted content; a parse failure leaves the text as it was.
	    		if(json.startsWith("{")){
	    			PushMsg pushMsg=JsonUtil.getInstance().fromJson(json, PushMsg.class);
	    			((TextMessage)content).setContent(pushMsg.getContent()); 
	    			message.setContent(content);
	    		}
	    	}catch(Exception e){;}
	    	
	    	Log.d("yyb MultiItemViewListAdapter end", ((TextMessage)content).getContent()+"");
			
	    }
	    
		if (!mViewProviderMap.containsKey(message.getMessageCategory())) {
			itemViewProvider = message.getItemViewProvider((MessageContext) mContext);
			mViewProviderMap.put(message.getMessageCategory(), itemViewProvider);
		} else {
			itemViewProvider = mViewProviderMap.get(message.getMessageCategory());
		}
		
		
		// Set on each bind, so listeners assigned after a provider was cached still reach it.
		if(itemViewProvider != null){
			itemViewProvider.setOnMessageItemClickListener(mOnMessageItemClickListener);
			itemViewProvider.setOnGetDataListener(mOnGetDataListener);
		}

		View resultView;
		// A view built from a null convertView is not tagged here; if it is recycled later its tag
		// reads null, so it is rebuilt once and then tagged.
		if (convertView == null) {
			resultView = itemViewProvider.getItemView(convertView, mInflater, message, position,dataSet);
		} else {
			String category = (String) convertView.getTag(Res.getInstance(mContext).string("tag_id"));
			// A row of another category is not reused: a fresh view is built and tagged with this
			// category under the id returned for "tag_id".
			if (category == null || !message.getMessageCategory().equals(category)) {
				resultView = itemViewProvider.getItemView(null, mInflater, message, position,dataSet);
				resultView.setTag(Res.getInstance(mContext).string("tag_id"), message.getMessageCategory());
			} else {
				resultView = itemViewProvider.getItemView(convertView, mInflater, message, position,dataSet);
			}
		}
		return resultView;
	}
	
	/**
	 * 获取View提供者的回调
	 */
	public void setOnGetDataListener(BaseViewProvider.OnGetDataListener l) {
		mOnGetDataListener = l;
	}
	
	/**
	 * View中子view点击事件的回调
	 */
	public void setOnMessageItemClickListener(BaseViewProvider.OnMessageItemClickListener onMessageItemClickListener) {
		mOnMessageItemClickListener = onMessageItemClickListener;
	}
}
