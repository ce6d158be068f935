/*
 * Shows a searchable, paged list of lost or found items. A request for page one starts in
 * onCreate. Each reply is unescaped from HTML into XML, parsed by a SAX handler into entries, and
 * merged into a list the adapter shares. The search button reads the type radio and trimmed text,
 * resets paging and reloads, and tapping a row opens the detail screen with that entry's id. The
 * handler's error callbacks step the page back, and doFinal reopens the gate checked in onCreate.
 */
package com.bratetra.fragment;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.text.Html;
import android.text.Spanned;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.RadioGroup;

import com.selnovia.task.BaseHandler;
import com.selnovia.task.BaseThread;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.bratetra.activity.Activity_LostDetail;
import com.bratetra.adpter.Adapter_LostList;
import com.bratetra.entity.Entity_lostList;
import com.bratetra.util.Entity_ListItem_SAXHandler;
import com.zm.cqnews.R;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;

/**
 * 失物招领————>查询
 */
public class Fragment_lostSomeThing extends Fragment implements
        View.OnClickListener, AdapterView.OnItemClickListener {
    // 日志标签
    public static final String TAG = "fragment_lostSomeThing";
    /**
     * Bundle key for the lost-versus-found flag given to newInstance.
     */
    public static final String TABLE = "table";
    // 拾取物品/失物招领
    private boolean table;
    // 请求地址
    private String url = "http://lostfound.example/swzlwbs/SwzlWS.asmx/SearchList?";
    /**
     * Created once in onCreate with no view, and reused for every later search request.
     */
    private XmlHandler xmlHandler;
    // 将Entity封装到List中，用于填充listView
    private List<Entity_lostList> entity_lostLists = new ArrayList<Entity_lostList>();
    // 添加任务标识符，防止线程衰竭。
    private boolean startThrea = true;
    // 添加标记用于标识是否第一次加载
    private int pageint = 1;
    private String SearchTitle = "";
    // listView控件
    private PullToRefreshListView listView;
    // listView填充适配器
    private BaseAdapter adapter;
    private EditText editText;
    private RadioGroup radioGroup;
    
    // 初始化的静态方法
    public static Fragment_lostSomeThing newInstance(boolean table) {
        // 创建对象
        Fragment_lostSomeThing fragment_lostSomeThing = new Fragment_lostSomeThing();
        // 添加bundle对象
        Bundle bundle = new Bundle();
        // 将table添加到bundle中。
        bundle.putBoolean(TABLE, table);
        // 将对象存放到里面，在用构造函数初始化时得到这个bundle对象
        fragment_lostSomeThing.setArguments(bundle);
        // Arguments survive fragment recreation, so onCreate reads the flag from them instead of
        // from a constructor.
        return fragment_lostSomeThing;
    }

    // 生命周期的方法
    @Override
    public void onCreate(Bundle savedInstanceState) {
        // startThrea is true on a fresh instance, so the first page loads here, before the view
        // exists. It turns true again only in doFinal, so a second onCreate before that callback
        // starts no load.
        super.onCreate(savedInstanceState);
        // 获取外部传进来的值
        table = getArguments().getBoolean(TABLE);
        // 对好多异步成员进行控制
        if (startThrea) {
            // 进行控制。
            startThrea = false;
            // 声明handler
            xmlHandler = new XmlHandler(null, getActivity());
            // 加载数据
            loadData(SearchTitle, table, pageint, url, xmlHandler);
        }
    }

    // 将加载数据的过程写成方法
    public void loadData(String Title, boolean table, final int pageint,
            String url, XmlHandler xmlHandler) {
        // The pageint parameter shadows the field of the same name, so this method sends the value
        // it is given and changes no paging state.
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new BasicNameValuePair("SearchTitle", Title));
        params.add(new BasicNameValuePair("ClassFlag", getClassFlag(table)));
        params.add(new BasicNameValuePair("Pageint", pageint + ""));

        // 将参数拼接到请求地址中。
        StringBuilder sb = new StringBuilder(url);
        // Parameters go only into the query string, with the title percent-encoded. For example, an empty
        // title, table true and page 1 give "...SearchList?SearchTitle=&ClassFlag=1&Pageint=1".
        sb.append("SearchTitle=").append(Uri.encode(Title));
        // The url field already ends in ?, so the first pair needs no separator.
        sb.append("&ClassFlag=").append(getClassFlag(table));
        sb.append("&Pageint=").append(pageint);
        BaseThread mBaseThread = BaseThread.newInstance(xmlHandler,
                sb.toString(), null);
        mBaseThread.start();
    }

    // 创建视图
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        // 1.加载布局
        View view = inflater.inflate(R.layout.fragment_lost_find_something,
                null);
        // 获取listview
        listView = (PullToRefreshListView) view.findViewById(R.id.lost_list);
        // 获取到checked状态
        radioGroup = (RadioGroup) view.findViewById(R.id.group_lost);
        // 初始化查询按钮
        view.findViewById(R.id.search_button).setOnClickListener(this);
        // 获取输入框的控件内容
        editText = ((EditText) view.findViewById(R.id.editText));
        // 添加adapter
        adapter = new Adapter_LostList(entity_lostLists, getActivity());
        // The adapter wraps entity_lostLists itself, so entries added by XmlHandler show after
        // notifyDataSetChanged; doSuccess uses this adapter field.
        listView.setAdapter(adapter);
        // 设置条目点击事件。
        listView.setOnItemClickListener(this);
        return view;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        // 搜索按钮
        case R.id.search_button:
            // 获取用户是否选择了拾取物品还是失物招领。
            if (radioGroup.getCheckedRadioButtonId() == R.id.lost_something) {
                // lost_something maps to ClassFlag 1; any other choice maps to 2.
                table = true;
            } else {
                table = false;
            }
            // 获取编辑框当中的文字
            SearchTitle = editText.getText().toString().trim();

            // 将页码复位
            pageint = 1;
            // 服务器请求
            loadData(SearchTitle, table, pageint, url, xmlHandler);
            // 对软键盘状态操作
            InputMethodManager im = ((InputMethodManager) (getActivity())
                    .getSystemService(Context.INPUT_METHOD_SERVICE));
            // The keyboard is hidden after the request starts. Because pageint was reset to 1
            // above, the reply replaces the list instead of appending to it.
            im.hideSoftInputFromWindow(editText.getWindowToken(), 0);

            break;

        default:
            break;
        }
    }

    // 设置listview点击事件
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Intent intent = new Intent(getActivity(), Activity_LostDetail.class);
        // position indexes entity_lostLists directly, and the entry's id goes under the ID key for
        // the detail screen to load.
        intent.putExtra("ID", entity_lostLists.get(position).getId());
        startActivity(intent);
    }

    // 获取ClassFlag值，（布尔型返回1或者2）
    private String getClassFlag(boolean table) {
        // ClassFlag 1 pairs with the lost_something radio choice and 2 with the other option.
        return table ? "1" : "2";
    }

    // 初始化Handler
    public class XmlHandler extends BaseHandler {
        public XmlHandler(View v, Context context) {
            super(v, context);
        }

        @Override
        public void doSuccess(final Message msg) {
            Log.i("BaseHandler", msg.obj.toString());

            try {
                SAXParser parser;
                parser = SAXParserFactory.newInstance().newSAXParser();
                XMLReader xmlReader = parser.getXMLReader();
                // 不解析外部实体
                xmlReader.setFeature("http://xml.org/sax/features/external-general-entities", false);
                xmlReader.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
                Entity_ListItem_SAXHandler contentHandler = new Entity_ListItem_SAXHandler();
                xmlReader.setContentHandler(contentHandler);
                // Html.fromHtml drops the reply's wrapper tags and turns escaped text such as
                // &lt;tag&gt; into real markup. That result is what gets parsed, as bytes in the
                // platform charset.
                Spanned spanned = Html.fromHtml(msg.obj.toString());
                xmlReader.parse(new InputSource(new ByteArrayInputStream(spanned
                        .toString().getBytes())));
                // 判断是否第一次加载
                if (pageint == 1) {
                    // Page one replaces the list, both on first load and on a new search; a higher
                    // page appends, so page 2 adds its entries after page 1's.
                    entity_lostLists.clear();
                }
                // 添加新的数据
                entity_lostLists.addAll(contentHandler.getEntity_lostLists());
                // 刷新列表。
                adapter.notifyDataSetChanged();
                Log.i("BaseHandler", entity_lostLists.toString());
            } catch (ParserConfigurationException e) {
                // The list changes only after parsing succeeds, so a malformed reply leaves the
                // shown entries as they were.
                e.printStackTrace();
            } catch (SAXException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        @Override
        public void deError(Message msg) {
            super.deError(msg);
            // Steps the page back after a failed request, never below 1: page 3 becomes 2, and
            // page 1 stays 1.
            pageint = pageint > 1 ? --pageint : pageint;
        }

        @Override
        public void doServiceError(Message msg) {
            super.doServiceError(msg);
            // Same step back as deError, applied when the service reports an error.
            pageint = pageint > 1 ? --pageint : pageint;
        }

        /**
         * Reopens the gate checked in onCreate, so a later onCreate can start a fresh first-page
         * load.
         */
        @Override
        public void doFinal() {
            // 完成时重置任务标识
            startThrea = true;
        }

    }

}
