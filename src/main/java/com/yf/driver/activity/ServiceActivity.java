/*
 * Shows the FAQ list and opens a question's details on tap. onCreate sends a GET with the user's
 * token to the FAQ list endpoint. On reply, errcode "00002" shows errinfo, and any other code
 * fills a new NormalBaseAdapter with response.data and attaches it to the list. The adapter calls
 * builderItemView for each row, which fills in the title. onItemClick passes the tapped Question
 * to OderQuestionsActivity under the "question" extra.
 */
package com.yf.driver.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.yf.driver.AllConsts;
import com.yf.driver.R;
import com.yf.driver.base.BaseActivity;
import com.yf.driver.base.NormalBaseAdapter;
import com.yf.driver.net.http.BaseHttpRequstTask;
import com.yf.driver.net.http.RequestUrl;
import com.yf.driver.net.http.ResponsePaser;
import com.yf.driver.net.http.response.QuestionResponse;
import com.yf.driver.utils.MessageTools;
import com.yf.driver.viewholders.ServiceListItemViewHolder;

import java.util.HashMap;

public class ServiceActivity extends BaseActivity implements NormalBaseAdapter.ItemBuilder, AdapterView.OnItemClickListener {

    ListView menuList;
    NormalBaseAdapter<QuestionResponse.Question> menuAdapter;
    final String QUESTION_LIST_REQUEST_IDENTIFER = "question_list_request";
    /**
     * The map is cleared before filling so the request carries only the token.
     */
    HashMap<String,String> requestParams = new HashMap<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_service);
        menuList = (ListView) findViewById(R.id.service_menu_list);
        menuList.setOnItemClickListener(this);

        requestParams.clear();
        requestParams.put("token", AllConsts.userInfo.token);
        httpRequest(RequestUrl.getRequestPath("/Faq/faqList"), BaseHttpRequstTask.REQUEST_TYPE.GET, requestParams, getClass() + QUESTION_LIST_REQUEST_IDENTIFER);
    }

    @Override
    public void onHttpRequestSuccess(String requestIdentifier, ResponsePaser paser) {
        // The tag must match the one built in onCreate from getClass() and the identifier.
        if(requestIdentifier.equals(getClass() + QUESTION_LIST_REQUEST_IDENTIFER)){
            QuestionResponse response = paser.paser(QuestionResponse.class);
            // Only "00002" is handled as an error. Every other code is taken as a list to show.
            if(response.errcode.equals("00002")){
                MessageTools.showDialogOk(this, response.errinfo);
            }else {
                // Each reply builds a fresh adapter tied to this activity, so a repeated reply
                // replaces the old rows.
                menuAdapter = new NormalBaseAdapter<>(this);
                menuAdapter.setDatas(response.data);
                menuList.setAdapter(menuAdapter);
            }
        }
    }

    @Override
    public View builderItemView(int position, View convertView, ViewGroup parent) {
        // Recycled rows are reused, and a new row is inflated only when none is passed in.
        if(convertView == null){
            convertView = getLayoutInflater().inflate(R.layout.service_menu_list_item,null);
        }
        // If the holder cannot be created, the stack trace is printed and the row is returned
        // without a title.
        try {
            ServiceListItemViewHolder holder = createViewHolder(ServiceListItemViewHolder.class,convertView);
            // menuAdapter is set before setAdapter, so it already exists whenever the list asks
            // for a row.
            QuestionResponse.Question model = menuAdapter.getItem(position);

            holder.menu_title.setText(model.title);

        } catch (InstantiationException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
        return convertView;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        QuestionResponse.Question model = menuAdapter.getItem(position);
        Intent intent = new Intent(this,OderQuestionsActivity.class);
        // putExtra with an object needs Question to be Serializable or Parcelable, and the next
        // screen reads it under "question".
        intent.putExtra("question",model);
        startActivity(intent);
    }
}
