/*
 * Turns each version-history entry into a list row that shows its version label and time. Recycled
 * rows are reused through a holder kept in the view's tag.
 */
package com.telrelix.huisend.setting;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.telrelix.huisend.MyListviewAdapter;
import com.telrelix.huisend.R;

public class AdapterVersion extends MyListviewAdapter<ModelAppHistory> {


    class Holder {
        TextView tv_name;
        TextView tv_time;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Holder holder;
        // A null convertView means there is no row to recycle. A new row is inflated and its two
        // text views are cached in the tag, so later reuse skips findViewById.
        if (convertView == null) {
            holder = new Holder();
            convertView= LayoutInflater.from(parent.getContext()).inflate(R.layout.item_version_list,parent,false);
            holder.tv_name = convertView.findViewById(R.id.tv_name);
            holder.tv_time = convertView.findViewById(R.id.tv_time);
            convertView.setTag(holder);
        } else {
            holder = (Holder) convertView.getTag();
        }
        final ModelAppHistory item = getItem(position);
        holder.tv_name.setText("版本号：" + item.getVersion());
        holder.tv_time.setText(item.getAddtime());

        return convertView;
    }

}
