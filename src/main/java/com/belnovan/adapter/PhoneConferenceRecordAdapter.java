/*
 * Shows one list row per conference name entry: the entry's name, the participants of its first
 * record joined by 、, that record's shortened date and its time, and an avatar. getView takes all
 * of this from index 0 of the entry's record list, through firstRecord and participantNames. Every
 * entry therefore needs at least one record with at least one participant. With a single
 * participant, that person's picture is shown directly. With two, three, or four or more, the
 * pictures are painted as overlapping 35-pixel tiles on a fresh 60 by 60 bitmap. A download that
 * finishes later calls notifyDataSetChanged, so the row is bound again and draws with the picture.
 */
package com.belnovan.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belnovan.bean.ConferenceNameBean;
import com.belnovan.bean.ConferencePersonnelBean;
import com.belnovan.bean.ConferenceRecordBean;
import com.belnovan.bean.Selfbean;
import com.belnovan.uas.R;
import com.belnovan.uas.BelnovanApplication;
import com.belnovan.util.BaseUntil;
import com.belnovan.util.ImageViewDownLoad;
import com.belnovan.util.SystemUtil;

import java.util.List;

public class PhoneConferenceRecordAdapter extends BaseAdapter
{
    /**
     * Used to inflate rows, to decode the default avatar resource and as the context handed to the
     * image loader.
     */
    private Context mContext;
    
    /**
     * Held by reference, so changes the caller makes to the list show after notifyDataSetChanged.
     * getCount and getView index straight into it.
     */
    private List<ConferenceNameBean> names;
    
    public PhoneConferenceRecordAdapter(Context mContext,List<ConferenceNameBean> refreshRecords)
    {
        this.mContext = mContext;
        this.names=refreshRecords;
    }
    
    @Override
    public int getCount()
    {
        return names.size();
    }
    
    @Override
    public Object getItem(int position)
    {
        return names.get(position);
    }
    
    @Override
    public long getItemId(int position)
    {
        // The row position doubles as the id, so ids shift whenever entries are inserted or
        // removed.
        return position;
    }
    
    @Override
    public View getView(final int position, View convertView, ViewGroup parent)
    {
        Holder mHolder;
        // Child views are looked up once per inflated row and kept in a Holder set as the tag.
        // Recycled rows skip the lookups.
        if (convertView == null)
        {
            mHolder = new Holder();
            convertView = LayoutInflater.from(mContext).inflate(R.layout.items_dial_fragment_layout, null, false);
            mHolder.image_head = (ImageView) convertView.findViewById(R.id.iv_head_item_dial);
            mHolder.tv_name = (TextView) convertView.findViewById(R.id.tv_name_items_dial);
            //时间
            mHolder.tv_time = (TextView) convertView.findViewById(R.id.tv_time_items_dial);
            //日期
            mHolder.tv_date = (TextView) convertView.findViewById(R.id.tv_time_date_dial);
            // These visibility changes happen only at inflation. Nothing in the bind path below
            // changes them, so they hold for recycled rows too.
            mHolder.tv_date.setVisibility(View.VISIBLE);
            mHolder.tv_phone = (TextView) convertView.findViewById(R.id.tv_phone_items_dial);
            //通话信息
            mHolder.image_call = (ImageView) convertView.findViewById(R.id.iv_answer_items_dial);
            mHolder.image_call.setVisibility(View.GONE);
            mHolder.iv_more = (ImageView) convertView.findViewById(R.id.iv_more_items_dial);
            mHolder.iv_more.setVisibility(View.VISIBLE);
            mHolder.ll_more = (LinearLayout) convertView.findViewById(R.id.ll_more_items_dial);
            
            convertView.setTag(mHolder);
        } else
        {
            mHolder = (Holder) convertView.getTag();
        }
        ConferenceNameBean name = names.get(position);
        mHolder.tv_name.setText(name.getName());
        List<ConferenceRecordBean> recs = name.getConferenceRecordBeans();
        // Both helpers read index 0 of recs and throw if it is empty, before anything else in the
        // row is set.
        String ren = participantNames(recs);
        ConferenceRecordBean rec = firstRecord(recs);
        mHolder.tv_phone.setText(ren);
        String dates = rec.getDate();
        String today = BaseUntil.formatDateTime(dates);
        String date="";
        // Drops everything up to and including the 年 character. When it is absent, indexOf gives
        // -1, the start becomes 0 and the whole string is kept. Results of three characters or
        // fewer are shown as returned.
        if(today.length()>3){
        	date = today.substring(today.indexOf("年")+1, today.length());
        }else{
        	date =today;
        }
        String time=rec.getTime();
        	mHolder.tv_time.setText(time);
    		mHolder.tv_date.setText(date);
        
        // Same participant list that participantNames walked. Its size picks the avatar layout
        // below.
        List<ConferencePersonnelBean> cpb = recs.get(0).getConferencePersonnelBeans();
        //调用网络图片
        Bitmap bitmap = null;
        // Target of the composite avatar, shown only when there are two or more participants. A
        // new one is created on every bind.
        Bitmap b = Bitmap.createBitmap(60, 60, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(b);
        Paint paint = new Paint();
        paint.setColor(Color.WHITE);
        paint.setAntiAlias(true);
        // Stroke style makes drawCircle paint a white ring instead of a filled disc. Radius 18
        // around a tile centre such as 17.5 puts the ring half a pixel outside the 35-pixel tile
        // edge.
        paint.setStyle(Paint.Style.STROKE);
        // Each participant's avatar URL decides between the loader and the bundled default
        // picture. An empty URL always takes the default.
        for(int i=0; i<cpb.size();i++){
        	String url = cpb.get(i).getmSelfbean().getAvatar();
        	// One participant: nothing is drawn on the canvas. The picture is kept in bitmap and
        	// set directly on the ImageView after the loop.
        	if(cpb.size()==1){
        		if (!"".equals(url))
        		{
        				// The returned bitmap can be null while the picture is not yet available,
        				// in which case the callback later rebinds the row.
        				bitmap = ImageViewDownLoad.downImageView(mContext, url, mHolder.image_head, BelnovanApplication.width, new ImageViewDownLoad.imageBack()
        	            {
        	                @Override
        	                public void backBitmap(ImageView imageView, Bitmap bitmap)
        	                {
        	                    // The picture is cached now; binding again draws it.
        	                    notifyDataSetChanged();
        	                }
        	            });
        		}else {
        			bitmap = BitmapFactory.decodeResource(mContext.getResources(), SystemUtil.defaultAvatar());
        		}
        	 }else if(cpb.size()==2){
        		 // Two participants: the first tile goes in the top-left corner (0,0)-(35,35) and
        		 // the second in the bottom-right (25,25)-(60,60). They overlap by 10 pixels each
        		 // way.
        		 if (!"".equals(url))
            		{
        			bitmap = ImageViewDownLoad.downImageView(mContext, url, mHolder.image_head, BelnovanApplication.width, new ImageViewDownLoad.imageBack()
        	            {
        	                @Override
        	                public void backBitmap(ImageView imageView, Bitmap bitmap)
        	                {
        	                    notifyDataSetChanged();
        	                }
        	            });
        				// A null result skips the tile, leaving that area transparent until the
        				// callback triggers a rebind.
        				if(i==0){
        					if(bitmap!=null){
        						Rect r1=new Rect(0, 0, 35, 35);
        						canvas.drawBitmap(bitmap, null, r1, paint);
        						canvas.drawCircle(17.5f, 17.5f, 18.0f, paint);
        					}
        					
        				}else if(i==1){
        					if(bitmap!=null){
        						Rect r2=new Rect(25, 25, 60, 60);
        						canvas.drawBitmap(bitmap, null, r2, paint);
        						canvas.drawCircle(42.5f, 42.5f, 18.0f, paint);
        					}
        				}
            		}else {
            				// The default picture fills exactly the slot a downloaded one would.
            				Bitmap bitmap1= BitmapFactory.decodeResource(mContext.getResources(),SystemUtil.defaultAvatar());
            					if(i==0){
            						Rect r1=new Rect(0, 0, 35, 35);
            						canvas.drawBitmap(bitmap1, null, r1, paint);
            						canvas.drawCircle(17.5f, 17.5f, 18.0f, paint);
            					}
            					if(i==1){
            						Rect r2=new Rect(25, 25, 60, 60);
            						canvas.drawBitmap(bitmap1, null, r2, paint);
            						canvas.drawCircle(42.5f, 42.5f, 18.0f, paint);
            					}
            		}
        	}else if(cpb.size()==3){
        		 // Three participants: one tile centred on top at x 15 to 50, and two below
        		 // against the left (0 to 35) and right (25 to 60) edges. Each tile is 35 pixels
        		 // square with a 10-pixel overlap.
        		 if (!"".equals(url))
            		{
        			bitmap = ImageViewDownLoad.downImageView(mContext, url, mHolder.image_head, BelnovanApplication.width, new ImageViewDownLoad.imageBack()
        	            {
        	                @Override
        	                public void backBitmap(ImageView imageView, Bitmap bitmap)
        	                {
        	                    notifyDataSetChanged();
        	                }
        	            });
        				 if(i==0){
        					 if(bitmap!=null){
        						 Rect r1=new Rect(15, 0, 50, 35);
        						 canvas.drawBitmap(bitmap, null, r1, paint);
        						 canvas.drawCircle(32.5f, 17.5f, 18.0f, paint);
        					 }
        				 }else if(i==1){
        					 if(bitmap!=null){
        						 Rect r2=new Rect(0, 25, 35, 60);
        						 canvas.drawBitmap(bitmap, null, r2, paint);
        						 canvas.drawCircle(17.5f, 42.5f, 18.0f, paint);
        					 }
        				 }else if(i==2){
        					 if(bitmap!=null){
        						 Rect r2=new Rect(25, 25, 60, 60);
        						 canvas.drawBitmap(bitmap, null, r2, paint);
        						 canvas.drawCircle(42.5f, 42.5f, 18.0f, paint);
        					 }
        				 }
            		}else {
            			Bitmap bitmap1 = BitmapFactory.decodeResource(mContext.getResources(), SystemUtil.defaultAvatar());
            			if(i==0){
   						    Rect r1=new Rect(15, 0, 50, 35);
   						    canvas.drawBitmap(bitmap1, null, r1, paint);
   						    canvas.drawCircle(32.5f, 17.5f, 18.0f, paint);
            			}
            			if(i==1){
   						 	Rect r2=new Rect(0, 25, 35, 60);
   						 	canvas.drawBitmap(bitmap1, null, r2, paint);
   						 	canvas.drawCircle(17.5f, 42.5f, 18.0f, paint);
            			}
            			if(i==2){
   						 	Rect r2=new Rect(25, 25, 60, 60);
   						 	canvas.drawBitmap(bitmap1, null, r2, paint);
   						 	canvas.drawCircle(42.5f, 42.5f, 18.0f, paint);
            			}
            		}
        	 }else if(cpb.size()>=4){
        		 // Four or more: a 2 by 2 grid with top-left corners at (0,0), (25,0), (0,25) and
        		 // (25,25). Participants from the fifth onward still go through the loader when
        		 // they have a URL, but no tile is drawn for them.
        		 if (!"".equals(url))
            		{
        			bitmap = ImageViewDownLoad.downImageView(mContext, url, mHolder.image_head, BelnovanApplication.width, new ImageViewDownLoad.imageBack()
        	            {
        	                @Override
        	                public void backBitmap(ImageView imageView, Bitmap bitmap)
        	                {
        	                    notifyDataSetChanged();
        	                }
        	            });
        				 if(i==0){
        					 if(bitmap!=null){
        						 Rect r1=new Rect(0, 0, 35, 35);
        						 canvas.drawBitmap(bitmap, null, r1, paint);
        						 canvas.drawCircle(17.5f, 17.5f, 18.0f, paint);
        					 }
        				 }else if(i==1){
        					 if(bitmap!=null){
        						 Rect r2=new Rect(25, 0, 60, 35);
        						 canvas.drawBitmap(bitmap, null, r2, paint);
        						 canvas.drawCircle(42.5f, 17.5f, 18.0f, paint);
        					 }
        				 }else if(i==2){
        					 if(bitmap!=null){
        						 Rect r2=new Rect(0, 25, 35, 60);
        						 canvas.drawBitmap(bitmap, null, r2, paint);
        						 canvas.drawCircle(17.5f, 42.5f, 18.0f, paint);
        					 }
        				 }else if(i==3){
        					 if(bitmap!=null){
        						 Rect r2=new Rect(25, 25, 60, 60);
        						 canvas.drawBitmap(bitmap, null, r2, paint);
        						 canvas.drawCircle(42.5f, 42.5f, 18.0f, paint);
        					 }
        				 }
            		}else {
            			Bitmap bitmap1 = BitmapFactory.decodeResource(mContext.getResources(), SystemUtil.defaultAvatar());
            			if(i==0){
   						    Rect r1=new Rect(0, 0, 35, 35);
   						    canvas.drawBitmap(bitmap1, null, r1, paint);
   						    canvas.drawCircle(17.5f, 17.5f, 18.0f, paint);
            			}
            			if(i==1){
   						 	Rect r2=new Rect(25, 0, 60, 35);
   						 	canvas.drawBitmap(bitmap1, null, r2, paint);
   						 	canvas.drawCircle(42.5f, 17.5f, 18.0f, paint);
            			}
            			if(i==2){
   						 	Rect r2=new Rect(0, 25, 35, 60);
   						 	canvas.drawBitmap(bitmap1, null, r2, paint);
   						 	canvas.drawCircle(17.5f, 42.5f, 18.0f, paint);
            			}
            			if(i==3){
   						 	Rect r2=new Rect(25, 25, 60, 60);
   						 	canvas.drawBitmap(bitmap1, null, r2, paint);
   						 	canvas.drawCircle(42.5f, 42.5f, 18.0f, paint);
            			}
            		}
        	 }
        }
        // Only the one-participant case shows bitmap, which may be null until the rebind. Every
        // other count shows the composite b, even if some tiles were skipped.
        if(cpb.size()==1){
        	mHolder.image_head.setImageBitmap(bitmap);
        }else{
        	mHolder.image_head.setImageBitmap(b);
        }
        
        return convertView;
    }

   
    /**
     * Returns the first record and throws IndexOutOfBoundsException on an empty list.
     */
    private ConferenceRecordBean firstRecord (List<ConferenceRecordBean> cb){
    	 
    	  ConferenceRecordBean crec=cb.get(0);
    	 return crec;
    	
    }
    /**
     * Joins the names of the first record's participants, each followed by 、, then cuts at the
     * last separator, so A、B、 becomes A、B. With no participants, names stays empty, lastIndexOf
     * returns -1 and substring throws StringIndexOutOfBoundsException.
     */
    private String participantNames (List<ConferenceRecordBean> crecs){
    	
    	String names="";
    	List<ConferencePersonnelBean> recs = crecs.get(0).getConferencePersonnelBeans();
	    for(int i=0; i<recs.size();i++){
	    	   ConferencePersonnelBean rec = recs.get(i);
	    	   Selfbean s = rec.getmSelfbean();
	    	   names+=s.getName()+"、";
	    	}
	    return names.substring(0, names.lastIndexOf("、"));
    }
    
    /**
     * Caches a row's child views. It is set as the row tag at inflation and read back when a row
     * is recycled.
     */
    private class Holder
    {
        private TextView tv_name, tv_date, tv_phone, tv_time;
        
        private ImageView image_head, image_call;
        
        private ImageView iv_more; 
        
        private LinearLayout ll_more;
        
    }
}
