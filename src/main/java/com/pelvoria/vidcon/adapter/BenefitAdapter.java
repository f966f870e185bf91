/*
 * Shows a list of term strings as a numbered list in a RecyclerView. Each row is inflated from
 * item_terms_condition and bound through a BenefitHolder, whose two text views ButterKnife fills.
 * The number comes from the row position, not from the string, so the numbering runs from 1 up to
 * the list size.
 */
package com.pelvoria.vidcon.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.pelvoria.vidcon.R;

import java.util.List;
import java.util.Locale;

public class BenefitAdapter extends
        RecyclerView.Adapter<BenefitAdapter.BenefitHolder> {

    /**
     * Kept by reference, so changes made by the caller appear only once the adapter is notified.
     */
    List<String> terms;
    Context context;

    public BenefitAdapter(Context context, List<String> terms) {
        this.context = context;
        this.terms = terms;
    }

    @Override
    public BenefitHolder onCreateViewHolder(ViewGroup parent, int pos) {
        return createHolder(parent, pos);
    }

    public BenefitHolder createHolder(ViewGroup parent, final int pos) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_terms_condition, parent, false);
        return new BenefitHolder(view);
    }

    @Override
    public void onBindViewHolder(BenefitHolder holder, int position) {
        bindHolder(holder, position);
    }

    public void bindHolder(BenefitHolder holder, int position) {

        // Position 0 prints "1." and position 4 prints "5."; Locale.US keeps the digits in ASCII
        // form whatever the device locale.
        holder.txtNo.setText(String.format(Locale.US, "%d.", position + 1));
        holder.txtTerms.setText(terms.get(position));
    }

    @Override
    public int getItemCount() {
        return terms.size();
    }


    public class BenefitHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.txtNo)
        TextView txtNo;

        @BindView(R.id.txtTerms)
        TextView txtTerms;

        public BenefitHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }


}
