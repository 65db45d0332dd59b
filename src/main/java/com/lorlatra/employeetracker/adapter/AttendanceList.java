/*
 * Binds an ArrayList of Attendance records to attendance_row rows, showing each record's fetch
 * date, in time and out time. Rows are recycled through a MyViewHolder kept in the row tag. Cards
 * alternate between bgList1 on odd positions and bgList2 on even ones.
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
import com.lorlatra.employeetracker.model.Attendance;

import java.util.ArrayList;

public class AttendanceList extends BaseAdapter {

    ArrayList<Attendance> myList;
    Context context;
    LayoutInflater inflater;

    public AttendanceList(ArrayList<Attendance> ctList, Context getcontext) {
        this.myList = ctList;
        this.context = getcontext;
        // The inflater is created once here from the given context and reused by every getView
        // call.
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
        if (view == null) {
            view = inflater.inflate(R.layout.attendance_row, viewGroup, false);
            mViewHolder = new MyViewHolder(view);
            view.setTag(mViewHolder);

        } else {
            // The tag was set when this adapter first inflated the row, so the cast holds for rows
            // that came from this adapter.
            mViewHolder = (MyViewHolder) view.getTag();
        }
        Attendance mCurrentItem = myList.get(i);

        if(i % 2 == 1){
            mViewHolder.Att_Card.setCardBackgroundColor(context.getResources().getColor(R.color.bgList1));
        }else{
            mViewHolder.Att_Card.setCardBackgroundColor(context.getResources().getColor(R.color.bgList2));
        }
        // The fetch date, in time and out time go to the tvDate, intime and outime views, each
        // passed to setText as the getter returns it.
        mViewHolder.tv_date.setText(mCurrentItem.getFetchDate());
        mViewHolder.tv_intime.setText(mCurrentItem.getInTime());
        mViewHolder.tv_outtime.setText(mCurrentItem.getOutTime());
        return view;
    }

    private class MyViewHolder {
        TextView tv_date,tv_intime,tv_outtime;
        CardView Att_Card;
        public MyViewHolder(View item) {
            Att_Card = item.findViewById(R.id.Att_Card);
            tv_date = item.findViewById(R.id.tvDate);
            tv_intime = item.findViewById(R.id.intime);
            tv_outtime = item.findViewById(R.id.outime);
        }
    }

}
