/*
 * A fragment whose whole view is the nomalnewslist layout, inflated in onCreateView; each of the
 * two static factories returns a fresh instance.
 */
package news.fragment;

import android.annotation.TargetApi;
import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.zm.cqnews.R;

/**
 * android.app.Fragment exists only from API 11, and this annotation declares that level to lint.
 */
@TargetApi(11)
public class NomalNewsList extends Fragment {
    private PullToRefreshListView listView;
    private String cid;

    public static Fragment getInstents() {
        Fragment fragment = new NomalNewsList();
        fragment.getArguments();
        return fragment;
    }

    public static Fragment getInstents(String id) {
        Fragment fragment = new NomalNewsList();
        fragment.getArguments();
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // With a null parent, the layout root's own layout_ attributes are not applied against any
        // container.
        View contentview = inflater.inflate(R.layout.nomalnewslist, null);
        TextView textView = null;
        if (textView != null) textView.setText(com.huewu.pla.R.string.app_name);
        return contentview;
    }
}
