/*
 * Fills withdrawal record rows through CommonAdapter, which supplies the list, the row layout, the
 * ViewHolder and mContext, and calls convert for each row. convert sets the pay account and the
 * amount received, then maps the status string to a label, a color and an optional failure reason.
 */
package com.obtatia.adapter;

import android.content.Context;
import android.graphics.Color;
import android.widget.TextView;

import com.obtatia.R;
import com.obtatia.commonadapter.CommonAdapter;
import com.obtatia.commonadapter.ViewHolder;
import com.obtatia.entitiy.WithDrawRecordRequest;

import java.util.List;

public class WithDrawRecordAdapter extends CommonAdapter<WithDrawRecordRequest.WithDrawRecord> {

    /**
     * layoutId must name a layout that contains tv_pay_account, tv_amount, tv_status and
     * tv_status_message.
     */
    public WithDrawRecordAdapter(Context context, List<WithDrawRecordRequest.WithDrawRecord> datas, int layoutId) {
        super(context, datas, layoutId);
    }

    @Override
    public void convert(ViewHolder holder, WithDrawRecordRequest.WithDrawRecord t) {
        holder.setText(R.id.tv_pay_account,"支付宝账号："+t.getPayAccount());
        holder.setText(R.id.tv_amount,"到账金额"+t.getTotalMoney());

        String status = t.getStatus();

        TextView tv_status = holder.getView(R.id.tv_status);
        TextView tv_status_message = holder.getView(R.id.tv_status_message);
        String statusStr = "";
        // The constant-first equals sends a null status to the failure branch, which shows 体现失败 in
        // red followed by the reason.
        if("0".equals(status)){
            statusStr = "正在提现";
            tv_status.setTextColor(mContext.getResources().getColor(R.color.common_text_blue_color));
            // The message is cleared because a recycled row may still show an earlier failure
            // reason.
            tv_status_message.setText("");
        }else if("1".equals(status)){
            statusStr = "体现成功";
            tv_status.setTextColor(mContext.getResources().getColor(R.color.common_text_blue_color));
            tv_status_message.setText("");
        }else{
            // Unlike the blue resource color used by the other branches, the failure color is
            // parsed from a hex string.
            tv_status.setTextColor(Color.parseColor("#ff0000"));
            tv_status_message.setText(t.getReason());
            statusStr = "体现失败";
        }
        tv_status.setText(statusStr);
    }
}
