/*
 * Binds an order's goods into list rows showing image, title, spec, price and quantity. Rows are
 * reused through a Holder stored in the view tag. Tapping a row's image opens PhotoActivity with
 * that goods image path.
 */
package com.telrelix.huisend.order;

import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.telrelix.huisend.MyListviewAdapter;
import com.telrelix.huisend.R;
import com.telrelix.huisend.net.Url;
import com.telrelix.huisend.util.DeviceUtils;

public class ProductAdapter extends MyListviewAdapter<OrderDetail.GoodsBean> {
    @Override
    public View getView(int position, View convertView, final ViewGroup parent) {
        Holder holder;
        if (convertView == null) {
            holder = new Holder();
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_product, parent, false);
            holder.img = convertView.findViewById(R.id.img);
            holder.titleTx = convertView.findViewById(R.id.title);
            holder.specsTx = convertView.findViewById(R.id.specs);
            holder.priceTx = convertView.findViewById(R.id.price);
            holder.numTx = convertView.findViewById(R.id.num);
            convertView.setTag(holder);
        } else {
            holder = (Holder) convertView.getTag();
        }
        final OrderDetail.GoodsBean goods = getItem(position);
        // The placeholder shows while the image loads. Corners are rounded by 5 dp converted to
        // pixels, so the radius looks the same on any screen density.
        Glide.with(parent.getContext()).load(Url.IMG_URL + goods.getImg()).placeholder(R.drawable.default_img)
                .transform(new RoundedCorners(DeviceUtils.dp2px(5.0f)))
                .into(holder.img);
        holder.titleTx.setText(goods.getTitle());
        holder.specsTx.setText(goods.getTagname());
        // Price gets a ￥ prefix and quantity an x prefix, so a quantity of 2 shows as x2.
        holder.priceTx.setText("￥" + goods.getTag_price());
        holder.numTx.setText("x" + goods.getNumber());
        // The listener is replaced on every bind, so a recycled row opens the image of the goods
        // it now shows rather than the one it was first built for. goods is final so that this
        // anonymous listener can capture it.
        holder.img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setClass(parent.getContext(), PhotoActivity.class);
                intent.putExtra("img", goods.getImg());
                // Started from the parent's context, since the adapter keeps no activity of its
                // own.
                parent.getContext().startActivity(intent);
            }
        });
        return convertView;
    }

    class Holder {
        ImageView img;
        TextView titleTx;
        TextView specsTx;
        TextView priceTx;
        TextView numTx;
    }
}
