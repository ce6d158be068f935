/*
 * Binds a list of points records to rows that show each record's remark and its score. add appends
 * records and refresh replaces them, and both end with a single notifyDataSetChanged so the list
 * redraws once.
 */
package com.zm.cqnews.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zm.cqnews.R;
import com.zm.cqnews.entity.JFenEntity;

import java.util.List;

public class JFenAdapter extends ProjectAdapter
{

	/**
	 * Kept by reference, since the constructor stores the caller's list, so add and refresh also
	 * change the list the caller passed in.
	 */
	private List<JFenEntity> list;  
	private Context context; 
	private LayoutInflater inflater;
	
	public JFenAdapter(List<JFenEntity> list,Context context){
		this.list = list;
		this.context = context;
		this.inflater = LayoutInflater.from(this.context);
	}
	
	  /** 
     * 追加数据 
     *  
     * @param list 
     */  
    public void add(List<JFenEntity> list)  
    {  
        for (JFenEntity entity : list)  
        {  
            this.list.add(entity);  
        }  
        notifyDataSetChanged();  
    }  
  
    /** 
     * 刷新数据 
     *  
     * @param list 
     */  
    public void refresh(List<JFenEntity> list) 
    {  
        this.list.clear();  
        // Clears first and then reuses add, so a refresh triggers only one redraw and an empty
        // input leaves the adapter empty.
        add(list);  
    }  
	  
	@Override
	public int getCount()
	{
		return list.size();
	}

	@Override
	public Object getItem(int position)
	{
		return list.get(position);
	}

	@Override
	public long getItemId(int position)
	{
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		// A recycled row is reused when given, but no holder is kept, so both text views are
		// looked up again on every call.
		if(convertView==null){
			convertView = inflater.inflate(R.layout.jifen_item, null);
		}
		TextView title = (TextView) convertView.findViewById(R.id.jifen_item_title);
		TextView score = (TextView) convertView.findViewById(R.id.jifen_item_score);
		
		JFenEntity entity = list.get(position);
		
		// Only positive scores get a leading plus: 5 shows "+5", -3 shows "-3" with its own sign,
		// and 0 shows "0".
		title.setText(entity.getRemark());
		// 负分自带符号
		score.setText(entity.getScore()>0?"+"+entity.getScore():String.valueOf(entity.getScore()));
		return convertView;
	}

}
