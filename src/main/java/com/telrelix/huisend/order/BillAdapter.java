/*
 * Renders bill records as list rows and reuses recycled views through a holder stored in each
 * row's tag. Each row shows the order number, the formatted time and the price with a sign. A
 * refund value of "2" gives a plus in dark gray, and any other value gives a minus in red.
 */
package com.telrelix.huisend.order;

import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.telrelix.huisend.MyListviewAdapter;
import com.telrelix.huisend.R;
import com.telrelix.huisend.util.DateUtils;

public class BillAdapter extends MyListviewAdapter<Bill> {
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Holder holder=null;
        // A null convertView means there is nothing to recycle, so the views are looked up once
        // and cached in the tag.
        if(convertView==null){
            holder=new Holder();
            convertView=LayoutInflater.from(parent.getContext()).inflate(R.layout.item_bill_record,parent,false);
            holder.orderNoTx=convertView.findViewById(R.id.order_no);
            holder.amountTx=convertView.findViewById(R.id.amount);
            holder.orderTimeTx=convertView.findViewById(R.id.order_time);
            convertView.setTag(holder);
        }else{
            holder=(Holder)convertView.getTag();
        }

        Bill bill=getItem(position);
        holder.orderNoTx.setText(bill.getOrder_number());
        // equals is called on the refund field, so a null refund throws. Refund "2" with price
        // 12.5 shows +12.5, and refund "1" shows -12.5.
        if(bill.getRefund().equals("2")){
            //进账
            holder.amountTx.setText("+"+bill.getPrice());
            holder.amountTx.setTextColor(Color.parseColor("#333333"));
        }else {
            //出账
            holder.amountTx.setText("-"+bill.getPrice());
            holder.amountTx.setTextColor(Color.parseColor("#e0473f"));
        }
        holder.orderTimeTx.setText(DateUtils.stampToDate(bill.getAddtime()));
        return convertView;
    }
    class Holder{
        TextView orderNoTx;
        TextView amountTx;
        TextView orderTimeTx;
    }
}
