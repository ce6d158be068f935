/*
 * An empty API 11 fragment that keeps Fragment's default of having no view.
 */
package news.fragment;

import android.annotation.TargetApi;
import android.app.Fragment;

@TargetApi(11)
public class PicNewsList extends Fragment {
}
