/*
 * Inflates the index centre layout. After the activity is created, it sizes the AdPlayView to half
 * the window width and fills a ListView with ten one-letter rows through an ArrayAdapter.
 * onActivityCreated depends on getView() returning the view that onCreateView inflated.
 */
package com.zm.cqnews.fragment;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.zm.cqnews.R;
import com.zm.cqnews.utils.DensityUtil;
import com.zm.cqnews.view.AdPlayView;
import com.zxing.view.ScrollRefrash_View;

import java.util.ArrayList;
import java.util.List;

public class Index_Center_Fragment extends Fragment {
	
	private View fragmentView;
	private ScrollRefrash_View refrash_View;
	private AdPlayView adPlayView;
	private List<String> listdata = new ArrayList<>();

	private ListView listView;

	public Index_Center_Fragment() {
		super();
	}
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Passing false uses container only for layout parameters and leaves attaching the view to
		// the fragment manager.
		return inflater.inflate(R.layout.index_center_fragment, container,false);
	}
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		
		fragmentView = getView();

		/*================ 头部 ============================*/
		refrash_View = (ScrollRefrash_View) fragmentView.findViewById(R.id.fragment_center);

		adPlayView = (AdPlayView) fragmentView.findViewById(R.id.Recommend_adplay);
		ViewGroup.LayoutParams linearParams = adPlayView.getLayoutParams();
		// The ad height is half the window width, so a width of 1080 gives a height of 540.
		linearParams.height = DensityUtil.getWindWidth(getActivity()) / 2;
		adPlayView.setLayoutParams(linearParams);


		//==================================  列表  ========================================
		listView = (ListView) fragmentView.findViewById(R.id.Recommend_list);
		// Character codes 65 through 74, cast to char, give ten rows. listdata is a field, so
		// every pass appends to what it already holds.
		for (int i = 65; i < 75; i++) {
			listdata.add(((char)i)+"");
		}
		listView.setAdapter(new ArrayAdapter<>(getActivity(),
				android.R.layout.simple_list_item_1, listdata));
	}
}
