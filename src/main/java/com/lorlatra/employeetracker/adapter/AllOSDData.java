/*
 * Binds a list of OSDactivity records to rows inflated from attendance_row, the same layout the
 * attendance adapters use. Here the text views with the intime and outime ids show the record's
 * lat/long and upload status beside its date. getView creates a MyViewHolder only when no recycled
 * row is passed in and stores it in the row's tag; later calls read it back instead of searching
 * the row again. Odd positions get bgList1 and even ones get bgList2.
 */
package com.lorlatra.employeetracker.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import androidx.cardview.widget.CardView;

import com.lorlatra.employeetracker.R;
import com.lorlatra.employeetracker.model.OSDactivity;

import java.util.List;

public class AllOSDData extends BaseAdapter {
    List<OSDactivity> myList;
    Context context;
    LayoutInflater inflater;

    public AllOSDData(List<OSDactivity> ctList, Context getcontext) {
        this.myList = ctList;
        this.context = getcontext;
        inflater = LayoutInflater.from(this.context);
    }

    @Override
    public int getCount() {
        return myList.size();
    }

    @Override
    public Object getItem(int i) {
        return myList.get(i);
    }

    @Override
    public long getItemId(int i) {
        return 0;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        MyViewHolder mViewHolder;
        // A null view means there is no row to recycle. Inflating with attachToRoot false leaves
        // adding the row to the parent to the AdapterView itself.
        if (view == null) {
            view = inflater.inflate(R.layout.attendance_row, viewGroup, false);
            mViewHolder = new MyViewHolder(view);
            view.setTag(mViewHolder);

        } else {
            mViewHolder = (MyViewHolder) view.getTag();
        }
        OSDactivity mCurrentItem = myList.get(i);

        if (i % 2 == 1) {
            mViewHolder.Att_Card.setCardBackgroundColor(context.getResources().getColor(R.color.bgList1));
        } else {
            mViewHolder.Att_Card.setCardBackgroundColor(context.getResources().getColor(R.color.bgList2));
        }
        mViewHolder.tv_date.setText(mCurrentItem.getKEY_OSD_DATE());
        mViewHolder.tv_intime.setText(mCurrentItem.getKEY_OSD_LAT_LNG());
        mViewHolder.tv_outtime.setText(mCurrentItem.getKEY_OSD_UPLOAD_STATUS());
        return view;
    }

    private class MyViewHolder {
        TextView tv_date, tv_intime, tv_outtime;
        CardView Att_Card;

        public MyViewHolder(View item) {
            Att_Card = item.findViewById(R.id.Att_Card);
            tv_date = item.findViewById(R.id.tvDate);
            tv_intime = item.findViewById(R.id.intime);
            tv_outtime = item.findViewById(R.id.outime);
        }
    }
}
