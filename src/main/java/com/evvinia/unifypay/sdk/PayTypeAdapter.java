/*
 * Binds the list of pay types to list rows, reusing row views through a ViewHolder stored as each
 * row's tag. Each bind starts an image load for the bank icon, and for the row named 云闪付 also one
 * for the union icon. BankIconCallback and UnionIconCallback receive those results and write them
 * into the holder.
 */
package com.evvinia.unifypay.sdk;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.evvinia.unifypay.sdk.net.ImageLoader;
import com.evvinia.unifypay.sdk.net.model.PayTypeList;

import java.util.List;

public class PayTypeAdapter extends BaseAdapter {

    private List<PayTypeList.PayType> payTypes;
    private Activity activity;

    public PayTypeAdapter(List<PayTypeList.PayType> payTypeList, Activity activity) {
        payTypes = payTypeList;
        this.activity = activity;
    }

    @Override
    public int getCount() {
        // A null list gives a count of zero, so no row is requested.
        return payTypes != null ? payTypes.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return payTypes.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (null == convertView) {
            // Inflated without a parent, so the layout parameters of the item layout's root are
            // not applied.
            convertView = LayoutInflater.from(activity).inflate(R.layout.bank_list_item, null);
            holder = new ViewHolder();
            holder.bankIcon = convertView.findViewById(R.id.iv_bank);
            holder.checkIcon = convertView.findViewById(R.id.iv_check);
            holder.unionIcon = convertView.findViewById(R.id.iv_union);
            holder.unionText = convertView.findViewById(R.id.tv_union);
            holder.bankNameText = convertView.findViewById(R.id.tv_bank_name);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        PayTypeList.PayType payType = payTypes.get(position);
        // The union extras are set visible or gone on every bind, since a recycled row may carry
        // the other state.
        if ("云闪付".equals(payType.getName())) {
            holder.unionIcon.setVisibility(View.VISIBLE);
            holder.unionText.setVisibility(View.VISIBLE);
            ImageLoader.of(activity).loadBitmap(Evvinia.UNION_ICON, new UnionIconCallback(this, holder));
        } else {
            holder.unionIcon.setVisibility(View.GONE);
            holder.unionText.setVisibility(View.GONE);
        }

        holder.bankNameText.setText(payType.getName());
        // The tag is set before loadBitmap so that a result for this item, even one delivered at
        // once, matches in BankIconCallback.
        holder.bankIcon.setTag(payType.getIconUrl());

        ImageLoader.of(activity).loadBitmap(payType.getIconUrl(), new BankIconCallback(this, holder, payType));

        // Selection comes from the item's own flag; the adapter does not change it.
        if (payType.isSelected()) {
            holder.checkIcon.setImageResource(R.mipmap.tlsdk_icon_sel);
        } else {
            holder.checkIcon.setImageResource(R.mipmap.tlsdk_icon_unsel);
        }

        return convertView;
    }

    class ViewHolder {
        private ImageView checkIcon;
        ImageView bankIcon;
        ImageView unionIcon;
        private TextView bankNameText;
        private TextView unionText;

        private ViewHolder() {}
    }
}
