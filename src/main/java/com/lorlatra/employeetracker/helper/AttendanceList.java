/*
 * Feeds a list of Attendance records to a list widget, one card row per record showing its fetch
 * date, in-time and out-time. getView inflates the attendance_row layout only when no recycled
 * view is offered. It caches the looked-up child views in a MyViewHolder stored as the view's tag
 * and reuses that holder on later calls. Rows alternate between two blue card colours by position.
 */
package com.lorlatra.employeetracker.helper;

import android.content.Context;
import android.graphics.Color;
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
        /**
         * Held by reference, not copied, so the adapter reads the caller's list live; changes the
         * owner makes appear on the next getCount or getView once the widget is told to refresh.
         */
        ArrayList<Attendance> myList;
        LayoutInflater inflater;
        Context context;

        public AttendanceList(ArrayList<Attendance> myList, Context context) {
            this.myList = myList;
            this.context = context;
            inflater = LayoutInflater.from(this.context);
        }

        @Override
        public int getCount() {
            return myList.size();
        }

        @Override
        public Object getItem(int position) {
            return myList.get(position);
        }

        /**
         * Every row reports id 0, so item ids cannot tell rows apart.
         */
        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            MyViewHolder mViewHolder;
            // A null convertView means no recycled row is available. Otherwise the tag set here on
            // first inflation is the holder, so every reused view must have come from this
            // adapter.
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.attendance_row, parent, false);
                mViewHolder = new MyViewHolder(convertView);
                convertView.setTag(mViewHolder);
            } else {
                mViewHolder = (MyViewHolder) convertView.getTag();
            }
            Attendance currentAttendance = myList.get(position);
            // Odd positions get the lighter blue (42, 212, 255) and even ones the darker (42, 144,
            // 255): position 0 is darker, 1 lighter, 2 darker. The colour is set on every call
            // because a recycled card still carries its previous row's colour.
            if (position % 2 == 1) {
                mViewHolder.Att_Card.setCardBackgroundColor(Color.rgb(42, 212, 255));
            } else {
                mViewHolder.Att_Card.setCardBackgroundColor(Color.rgb(42, 144, 255));
            }
            mViewHolder.tv_date.setText(currentAttendance.getFetchDate());
            mViewHolder.tv_intime.setText(currentAttendance.getInTime());
            mViewHolder.tv_outtime.setText(currentAttendance.getOutTime());
            return convertView;
        }

        //Apply the ViewHolder Pattern to have the smooth scrolling
        private class MyViewHolder {
            TextView tv_date, tv_intime, tv_outtime;
            CardView Att_Card;

            /**
             * Runs findViewById once per inflated row. The ids must exist in attendance_row, or
             * the fields stay null and setText in getView fails.
             */
            public MyViewHolder(View item) {
                Att_Card = item.findViewById(R.id.Att_Card);
                tv_date = item.findViewById(R.id.tvDate);
                tv_intime = item.findViewById(R.id.intime);
                tv_outtime = item.findViewById(R.id.outime);
            }
        }
    }
