/*
 * Lists the titles of every entry in a NewsDirEntity passed in the intent extras under "listdata",
 * as OutLineNews' more row sends it. Tapping a row opens News_detail with that entry, using the
 * same transition as OutLineNews. The back view finishes the activity.
 */
package news.newsactivity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.zm.cqnews.R;
import com.zm.cqnews.entity.NewsDirEntity;
import com.zm.cqnews.entity.NewsEntity;

import java.util.List;

import news.detailactivity.News_detail;

public class OutlineList extends Activity implements View.OnClickListener {

    private TextView back;
    private ListView outlinelist;
    private NewsDirEntity dirEntity;
    private List<NewsEntity> list;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.outlinelist);
        initView();
        // initData needs outlinelist, so initView comes first.
        initData();
    }

    private void initView() {
        outlinelist = (ListView) findViewById(R.id.outlinelist);
        back = (TextView) findViewById(R.id.newsmain_back);
        back.setOnClickListener(this);

    }

    private void initData() {
        // If the activity is started with no extras, getExtras returns null and this line throws.
        // A missing "listdata" entry leaves the list without an adapter.
        dirEntity = (NewsDirEntity) getIntent().getExtras().getSerializable("listdata");
        if (dirEntity != null) {
            // The content list is kept so the item click can map a position to its entity, since
            // the adapter's getItem returns null.
            list = dirEntity.getContent();
            outlinelist.setAdapter(new listAdapter(this, dirEntity));
        }
        outlinelist.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(OutlineList.this, News_detail.class);
                Bundle bundle = new Bundle();
                // Rows are drawn in getContent order, so the position indexes the same entry here.
                bundle.putSerializable("news_entity", list.get(position));
                intent.putExtras(bundle);
                startActivity(intent);
                overridePendingTransition(R.anim.anim_left, R.anim.anim_right);


            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.newsmain_back:
                finish();
                break;

        }
    }

    /**
     * Rows use the outline_item layout but fill only its title. The title TextView itself is
     * stored as the view's tag, so reused rows skip findViewById.
     */
    public class listAdapter extends BaseAdapter {
        private Context mContext;
        private NewsDirEntity newsDirEntity;

        public listAdapter(Context context, NewsDirEntity newsDirEntity) {
            this.newsDirEntity = newsDirEntity;
            this.mContext = context;

        }


        @Override
        public int getCount() {
            // The row count is read from the entity's content on every call rather than copied.
            return newsDirEntity.getContent().size();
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
            TextView title;
            if (convertView == null) {
                convertView = LayoutInflater.from(mContext).inflate(R.layout.outline_item, null);
                title = (TextView) convertView.findViewById(R.id.item_title);
                convertView.setTag(title);

            } else {
                title = (TextView) convertView.getTag();
            }
            title.setText(newsDirEntity.getContent().get(position).getListTitle());

            return convertView;
        }
    }
}
