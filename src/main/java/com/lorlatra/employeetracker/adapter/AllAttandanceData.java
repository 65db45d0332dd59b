/*
 * Binds a list of Attendance records to rows inflated from attendance_row for a list-style
 * AdapterView. getView reuses recycled rows by keeping a MyViewHolder in each row's tag, so the
 * child views are looked up only when a row is first inflated. Rows alternate between two
 * background colours by position. Each row shows the record's date, status and lat/long text in
 * its three text views.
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

import java.util.List;

public class AllAttandanceData extends BaseAdapter {

    /**
     * The constructor stores the caller's list as is, so the adapter sees later changes to that
     * list; getCount and getView index straight into it.
     */
    List<Attendance> myList;
    Context context;
    LayoutInflater inflater;

    public AllAttandanceData(List<Attendance> ctList, Context getcontext) {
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
        if (view == null) {
            view = inflater.inflate(R.layout.attendance_row, viewGroup, false);
            mViewHolder = new MyViewHolder(view);
            view.setTag(mViewHolder);

        } else {
            mViewHolder = (MyViewHolder) view.getTag();
        }
        Attendance mCurrentItem = myList.get(i);

        // Both branches set a colour because a recycled card keeps whatever colour its previous
        // item gave it. For example, position 3 gives bgList1 and position 4 gives bgList2.
        if (i % 2 == 1) {
            mViewHolder.Att_Card.setCardBackgroundColor(context.getResources().getColor(R.color.bgList1));
        } else {
            mViewHolder.Att_Card.setCardBackgroundColor(context.getResources().getColor(R.color.bgList2));
        }
        mViewHolder.tv_date.setText(mCurrentItem.getAttdate());
        mViewHolder.tv_intime.setText(mCurrentItem.getStatus());
        mViewHolder.tv_outtime.setText(mCurrentItem.getLatlongs());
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
