/*
 * Feeds a list of level rows, built from the listitem_userlevel layout, where rows at or below the
 * user's level are lit and later rows are dark. getView inflates or reuses a row and its Holder,
 * then display fills it. Lit rows show the user's round head image, a point and a background
 * picked by position modulo 7, and the level name. Dark rows clear the face and name and show a
 * cloud background, with odd rows pushed right.
 */
package com.sytatro.cqnews.usercenter.adapter;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.selnovia.util.ImageHandler;
import com.sytatro.cqnews.usercenter.UserLogin;
import com.sytatro.cqnews.usercenter.model.Entity_Level;
import com.zm.cqnews.R;

import java.util.List;

public class Adapter_Level extends BaseAdapter {
	public static final String TAG = "Adapter_Level";

	private Context context;
	private List<Entity_Level> entity_levels;
	/**
	 * Index of the user's level in entity_levels; positions up to and including it are lit.
	 */
	private int  userLevel;

	public Adapter_Level(List<Entity_Level> entity_levels,int userLevel,Context context) {
		this.entity_levels = entity_levels;
		this.userLevel = userLevel; 
		this.context = context;
	}

	@Override
	public int getCount() {
		Log.i(TAG, "userLevel"+userLevel);
		return entity_levels.size();
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		Holder holder;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.listitem_userlevel, null);
			holder = new Holder();

			holder.pointView = (ImageView) convertView
					.findViewById(R.id.point_image);

			holder.userface = (ImageView) convertView
					.findViewById(R.id.user_face);

			holder.facebg = (ImageView) convertView
					.findViewById(R.id.face_bg);

			holder.leve_name = (TextView) convertView
					.findViewById(R.id.level_name);

			holder.relativeLayout = (RelativeLayout) convertView
					.findViewById(R.id.face_view);

			convertView.setTag(holder);

		} else {
			holder = (Holder) convertView.getTag();
		}

		// For example, with userLevel 2, positions 0, 1 and 2 are lit and position 3 onward is
		// dark.
		if(position <= userLevel){
			Log.i(TAG, "显示亮色");
			display(holder ,true, position);
		}else{
			Log.i(TAG, "显示暗色");
			display(holder	, false, position);
		}
		return convertView;
	}

	private void display(Holder holder ,boolean b ,  int position) {


		if(b){
			// A stored head image starting with http is used as is; any other value is taken as a
			// path under the portal's app base address.
			String url = UserLogin.getUserInfo(context).getHeadImg().startsWith("http") ? UserLogin.getUserInfo(context).getHeadImg() : "http://app.portal.example:80/app/"+UserLogin.getUserInfo(context).getHeadImg();

			ImageHandler.loadurlImagetoRound(url, holder.userface);
			holder.pointView.setImageResource(getPointRes(position));
			holder.facebg.setImageResource(getImageRes(position));
			holder.leve_name.setText(entity_levels.get(position).getName());		
			if (position % 2 == 0) {
				displayleft(holder);
			} else {
				displayleft(holder);
			}
		}else {
			// Recycled rows may still hold a lit row's face and name, so both are cleared here.
			holder.userface.setImageBitmap(null);
			holder.pointView.setImageResource(getPointRes(position));
			holder.pointView.setImageResource(R.drawable.userlevelpointdefault);
			holder.leve_name.setText("");
			if (position % 2 == 0) {
				holder.facebg.setImageResource(R.drawable.yun2);
				displayleft(holder);
			} else {
				holder.facebg.setImageResource(R.drawable.yun1);
				// Dark odd rows get a 30-pixel left margin, while dark even rows get none.
				desplayRight(holder);
			}
		}



	}

	/**
	 * Caches the row's views in the row tag so reused rows skip findViewById.
	 */
	public class Holder {
		public ImageView pointView, userface, facebg;
		public TextView leve_name;
		public RelativeLayout relativeLayout;
	}

	/**
	 * Resets the left margin to 0 so a recycled row that was shifted right lines up again.
	 */
	private void displayleft(Holder holder) {
		RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) (holder.relativeLayout
				.getLayoutParams());
		layoutParams.setMargins(0, 0, 0, 0);
		holder.relativeLayout.setLayoutParams(layoutParams);

	}

	private void desplayRight(Holder holder) {
		RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) (holder.relativeLayout
				.getLayoutParams());
		layoutParams.setMargins(30, 0, 0, 0);
		holder.relativeLayout.setLayoutParams(layoutParams);
	}

	/**
	 * Cycles seven backgrounds by position: position 9 gives 9 % 7 = 2, so userlevelbg3.
	 */
	private int getImageRes(int persion) {
		int x;
		switch (persion % 7) {
		case 0:
			x = R.drawable.userlevelbg1;
			break;
		case 1:
			x = R.drawable.userlevelbg2;
			break;
		case 2:
			x = R.drawable.userlevelbg3;
			break;
		case 3:
			x = R.drawable.userlevelbg4;
			break;
		case 4:
			x = R.drawable.userlevelbg5;
			break;
		case 5:
			x = R.drawable.userlevelbg6;
			break;
		case 6:
			x = R.drawable.userlevelbg7;
			break;
		default:
			x = R.drawable.userlevelbg1;
			break;
		}
		return x;
	}

	/**
	 * Uses the same seven-step cycle as getImageRes for the point images.
	 */
	private int getPointRes(int persion) {
		int r;
		switch (persion % 7) {
		case 0:
			r = R.drawable.userlevepoint1;
			break;
		case 1:
			r = R.drawable.userlevepoint2;
			break;
		case 2:
			r = R.drawable.userlevepoint3;
			break;
		case 3:
			r = R.drawable.userlevepoint4;
			break;
		case 4:
			r = R.drawable.userlevepoint5;
			break;
		case 5:
			r = R.drawable.userlevepoint6;
			break;
		case 6:
			r = R.drawable.userlevepoint7;
			break;

		default:
			r = R.drawable.userlevepoint1;
			break;
		}
		return r;
	}
}
