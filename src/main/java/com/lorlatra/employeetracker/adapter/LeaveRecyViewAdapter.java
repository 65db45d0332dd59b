/*
 * Feeds LeaveMode records into a RecyclerView, one rec_leave_row card per record.
 * onCreateViewHolder inflates a row, and MyHolder looks up its views once. onBindViewHolder then
 * hands the record and its position to bind, which fills the texts, shows or hides the half-day
 * line and picks the card colour from the parity of the position. The list is stored as passed, so
 * the adapter shows later edits to it once the RecyclerView is notified.
 */
package com.lorlatra.employeetracker.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.lorlatra.employeetracker.R;
import com.lorlatra.employeetracker.model.LeaveMode;

import java.util.ArrayList;

public class LeaveRecyViewAdapter extends RecyclerView.Adapter<LeaveRecyViewAdapter.MyHolder> {
    private ArrayList<LeaveMode> listMode;
    private Context mcontext;

    public LeaveRecyViewAdapter(ArrayList<LeaveMode> listMode, Context mcontext){
        this.listMode= listMode;
        this.mcontext=mcontext;
    }

    @NonNull
    @Override
    public MyHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(mcontext).inflate(R.layout.rec_leave_row,parent,false);
        return new MyHolder(v);
    }

    @Override
    public void onBindViewHolder(@NonNull MyHolder holder, int position) {
        // The position is passed along only so that bind can choose the alternating card colour.
        holder.bind(listMode.get(position),position);
    }

    @Override
    public int getItemCount() {
        return listMode.size();
    }

    /**
     * Holds every text view, the half-day container and the card, found once per inflated row and
     * reused on each rebind.
     */
    public class MyHolder extends RecyclerView.ViewHolder {
        TextView tv_empname,tv_empId,tv_leave_type,tv_leave_days,tv_leave_reason,tv_half_day,tv_to_date,tv_from_date,tv_leave_status;
        LinearLayout linearLayout;
        CardView leaveCard;
        public MyHolder(@NonNull View itemView) {
            super(itemView);
            tv_empname=itemView.findViewById(R.id.t_empname);
            tv_empId=itemView.findViewById(R.id.t_empid);
            tv_leave_type=itemView.findViewById(R.id.t_leavetype);
            tv_leave_days=itemView.findViewById(R.id.t_leave_days);
            tv_leave_reason=itemView.findViewById(R.id.t_leave_reason);
            tv_half_day=itemView.findViewById(R.id.t_half_day_stat);
            tv_to_date=itemView.findViewById(R.id.t_to_date);
            tv_from_date=itemView.findViewById(R.id.t_from_date);
            tv_leave_status=itemView.findViewById(R.id.t_leave_status);
            linearLayout=itemView.findViewById(R.id.rec_linear);
            leaveCard=itemView.findViewById(R.id.leaveCard);
        }
        public void bind(LeaveMode mode,int pos){
            tv_empname.setText(mode.getEmpName());
            tv_empId.setText(mode.getEmpId());
            tv_leave_type.setText(mode.getLeaveType());
            tv_leave_days.setText(mode.getLeaveDays());
            tv_leave_reason.setText(mode.getLeaveReason());
            // The half-day value must not be null, because equalsIgnoreCase is called on it. A
            // non-empty value shows the container with that text; an empty one sets the container
            // to GONE so it takes no space.
            String Hday=mode.getLeaveHaldDay();
            if(!Hday.equalsIgnoreCase("")){
                tv_half_day.setText(Hday);
                // a recycled row may have been hidden for an earlier item
                linearLayout.setVisibility(View.VISIBLE);
            }
            else
                linearLayout.setVisibility(View.GONE);
            // Odd positions get bgList1 and even ones get bgList2, so position 5 gives bgList1.
            // One branch runs on every bind, so a rebound card never keeps an earlier colour.
            if(pos % 2 == 1){
                leaveCard.setCardBackgroundColor(mcontext.getResources().getColor(R.color.bgList1));
            }else{
                leaveCard.setCardBackgroundColor(mcontext.getResources().getColor(R.color.bgList2));
            }
            tv_to_date.setText(mode.getToDate());
            tv_from_date.setText(mode.getFromDate());
            tv_leave_status.setText(mode.getLeaveStatus());
        }
    }
}
