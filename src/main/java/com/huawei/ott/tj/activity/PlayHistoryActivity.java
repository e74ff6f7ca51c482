/*
 * Lists the locally stored play history in a ListView and lets the user delete one entry or the
 * whole history. getHistorys turns each PlayHistoryItem from the manager into a map keyed by img,
 * name, url, id and playedTimespan, and the adapter reads the activity's data field directly.
 * After each delete, the list is rebuilt from the manager and assigned to data before the adapter
 * is notified, and that order is what makes the change show up.
 */
package com.huawei.ott.tj.activity;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.huawei.android.ttshare.R;
import com.huawei.ott.tj.entity.PlayHistoryItem;
import com.huawei.ott.tj.logic.PlayHistoryManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 播放历史
 */
public class PlayHistoryActivity extends BaseActivity {
	
	private PlayHistoryManager historyLogic;
	private HistoryAdapter historyAdapter;
	private ListView historyListView;
	private List<Map<String,Object>> data;
	
	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.play_history);
        
        // The manager must exist before getHistorys runs on the next statement.
        historyLogic =  new PlayHistoryManager(getApplicationContext());
        
        data =  getHistorys();
        TextView title = (TextView)this.findViewById(R.id.title);
        title.setText(R.string.play_record);
        historyListView = (ListView) findViewById(R.id.historyList);
        historyAdapter = new HistoryAdapter(this); 
        historyListView.setAdapter(historyAdapter);

        Button delBtn = (Button) findViewById(R.id.delHistoryBtn);
        delBtn.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				// The clear button passes null to removePlayHistorys, then reloads the list from
				// the manager and refreshes the view.
				historyLogic.removePlayHistorys(null);
				data = getHistorys();
				historyAdapter.notifyDataSetChanged();
				historyListView.invalidate();
			}
        });
	}

    /**
     * 返回显示用历史列表
     */
     private List<Map<String,Object>> getHistorys( ){
        // Builds a fresh list with a new map per history item, so later deletes replace data
        // instead of changing it in place.
        final List<Map<String,Object>> formatedList = new ArrayList<Map<String,Object>>();
        List<PlayHistoryItem> logicList = this.historyLogic.getHistorys();
        Map<String,Object> map = null;
        
        for (PlayHistoryItem history : logicList) {
        	map = new HashMap<String,Object>();
        	
        	map.put("img", R.drawable.ic_launcher);
        	map.put("name", history.getName());
        	map.put("url", history.getUrl().toString());
        	map.put("id", history.getId());
        	map.put("playedTimespan", history.getPlayedTimespan());
        	
        	formatedList.add(map);
		}
        return formatedList;
    }
    
   /**
    * Adapter whose count, items and ids all come from the activity's data field, so replacing that
    * field and notifying is enough to refresh it.
    */
   class HistoryAdapter extends BaseAdapter{

	   private LayoutInflater inflater;

           public HistoryAdapter(Context context){
               inflater = LayoutInflater.from(context);
           }

        @Override
        public int getCount() {
            return data.size();
        }

        @Override
        public Object getItem(int position) {
            return data.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Row ids are the history ids; the cast requires the "id" value stored by getHistorys
            // to be a Long.
            final Map<String, Object> map = (Map<String, Object>) getItem(position);
            return  (Long) map.get("id");
        }

        @Override
        public View getView(final int position, View contentView, ViewGroup parent) {
        	 ViewHolder holder = null;
        	 if(contentView == null){
        		 holder = new ViewHolder();
        		 contentView = inflater.inflate(R.layout.play_history_item, null);
                 holder.name = (TextView)       contentView.findViewById(R.id.name);
                 holder.playedTimespan = (TextView) contentView.findViewById(R.id.playTimespan);
                 holder.delBtn = (Button) contentView.findViewById(R.id.delCurHistoryBtn);

                 contentView.setTag(holder);
        	 }else{
                 holder = (ViewHolder)contentView.getTag();
        	 }
        	 // Name and played time are shown after label strings from resources; a missing map
        	 // value would fail on toString.
        	 holder.name.setText(PlayHistoryActivity.this.getString(R.string.movie_name) + PlayHistoryActivity.this.data.get(position).get("name").toString());
        	 holder.playedTimespan.setText(PlayHistoryActivity.this.getString(R.string.movie_time) + PlayHistoryActivity.this.data.get(position).get("playedTimespan").toString());
        	 holder.delBtn.setText(R.string.delete);
        	 // The listener is set again on every bind, so a recycled row deletes the entry now at
        	 // its position.
        	 holder.delBtn.setOnClickListener(new View.OnClickListener(){
				@Override
				public void onClick(View view) {
                    // The id is looked up when the button is tapped, from the data current at that
                    // moment.
                    long id = getItemId(position);
					historyLogic.removePlayHistory(id);
					data = getHistorys();
					historyAdapter.notifyDataSetChanged();
					historyListView.invalidate();
				}
        	 });
        	 
             return contentView;
        }

   }
   
   /**
    * Holds a row's child views so getView can skip findViewById on recycled rows.
    */
   private final class ViewHolder {
       private ImageView img;
       private TextView name;
       private TextView url;
       private Button delBtn;
       private TextView playedTimespan;
   }

}
