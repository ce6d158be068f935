/*
 * List counterpart of BaseFragment for BaseActivity hosts. It supplies a spinner progress view and
 * a tappable image as the empty view, which hides the list and reruns onShowToUserFirst. get and
 * post go through the host's client under this fragment's tag and are cancelled in onDetach.
 */
package com.valtezo.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.simple.easy.http.ControlRequest;
import com.simple.easy.http.DataSet;
import com.simple.easy.http.IResult;

public abstract class BaseListFragment extends BaseSupportListFragment<BaseActivity> {

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
    }

    @Override
    protected View defineContainsProgressView(LayoutInflater inflater, Bundle savedInstanceState) {
        View v = inflater.inflate(getResources().getIdentifier("widget_spinner_mtsdk", "layout",
                activity.getPackageName()), null);
        return v;
    }

    @Override
    protected View defineContainsListView(LayoutInflater inflater, Bundle savedInstanceState) {

        // Returns the superclass list view unchanged.
        return super.defineContainsListView(inflater, savedInstanceState);
    }

    @Override
    protected void initEmptyView(LinearLayout emptyParent, LayoutInflater inflater) {
        // Serves as the empty state here, while BaseFragment uses the same image for its error
        // state.
        ImageView imageView = new ImageView(activity);
        imageView.setImageResource(getResources().getIdentifier("load_drawable_mtsdk", "drawable",
                activity.getPackageName()));
        imageView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                onEmptyClicked(v);
            }
        });
        emptyParent.addView(imageView);
    }

    protected void onEmptyClicked(View v) {
        // setListShown(false) shows the progress view again before the reload.
        setListShown(false);
        onShowToUserFirst();
    }

    /**
     * get请求
     *
     * @param url
     * @param iResult
     * @param <T>
     * @return
     */
    public <T> ControlRequest get(String url, IResult<T> iResult) {
        return activity.getClient().get(tag, url, iResult);
    }

    /**
     * post请求
     *
     * @param ds
     * @param iResult
     * @param <T>
     * @return
     */
    public <T> ControlRequest post(DataSet ds, IResult<T> iResult) {
        return activity.getClient().post(tag, ds, iResult);
    }

    @Override
    public void onDetach() {
        // Only requests issued under tag are cancelled. Those the host made with itself as tag
        // stay.
        activity.getClient().cancelRequests(tag, true);
        super.onDetach();
    }

}
