/*
 * Feeds a list view with conference rooms, one row per room, showing the room's name, its number,
 * and a localized label followed by the maximum member count. Each inflated row stores a view
 * holder in its tag, so the view lookups run only once per row. update swaps the backing list and
 * asks the list view to redraw.
 */
package com.belnovan.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.belnovan.bean.ConfRoomList;
import com.belnovan.uas.R;

import java.util.List;

public class ConfRoomListAdapter extends BaseAdapter{
   private Context mContext;
   private List<ConfRoomList> rooms;
   public ConfRoomListAdapter(Context mContext,List<ConfRoomList> mlist){
	   this.mContext=mContext;
	   this.rooms=mlist;
   }
	@Override
	public int getCount() {
		return rooms.size();
	}

	@Override
	public Object getItem(int position) {
		return rooms.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		viewHold holder = null;
		// A recycled row already carries its holder in its tag, so the three findViewById calls
		// run only when a row is first inflated.
		if (convertView == null) {
			holder = new viewHold();
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.conf_room_list_adapter,null, false);
			holder.name = (TextView) convertView
					.findViewById(R.id.conf_room_name);
			holder.num = (TextView) convertView.findViewById(R.id.conf_room_num);
			holder.maxMembers=(TextView) convertView.findViewById(R.id.conf_room_max_members);
			convertView.setTag(holder);
		} else {
			holder = (viewHold) convertView.getTag();
		}

		ConfRoomList room = rooms.get(position);
		holder.name.setText(room.getConf_name());
		holder.num.setText(room.getConf_num());
		// The label string and the count are joined with no separator, so any spacing or
		// punctuation must come from the string resource itself.
		holder.maxMembers.setText(mContext.getResources().getString(R.string.max_number_of_participants)+room.getMax_members());
		return convertView;
	}
	 private class viewHold {
		 TextView name;
		 TextView num;
		 TextView maxMembers;
	}
	 
	 /**
	  * Stores the given list reference as the new backing data. notifyDataSetChanged makes the
	  * list view call getCount and getView again against it.
	  */
	 public void update(List<ConfRoomList> rooms){
		 this.rooms=rooms;
		 this.notifyDataSetChanged();
	 }
}
