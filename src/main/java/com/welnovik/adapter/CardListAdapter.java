/*
 * Feeds a list view with one row per bank card from a list the caller owns. Each row shows the
 * bank name, the holder and only the last four digits of the account number, and the card whose
 * superFlag is set gets a tinted background. Positions double as item ids, so an id only stays
 * meaningful while the list is unchanged.
 */
package com.welnovik.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.welnovik.R;
import com.welnovik.model.FinancialAccount;

import java.util.List;

/**
 * The user's bank cards: bank, holder and masked number; the chosen card (superFlag) is
 * highlighted. Item ids are the cards' indexes in the list.
 */
public class CardListAdapter extends BaseAdapter {
    private final Activity activity;
    private final List<FinancialAccount> cards;

    public CardListAdapter(Activity activity, List<FinancialAccount> cards) {
        this.activity = activity;
        this.cards = cards;
    }

    @Override
    public int getCount() {
        return cards.size();
    }

    @Override
    public FinancialAccount getItem(int position) {
        return cards.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView != null ? convertView : View.inflate(activity, R.layout.item_card_list, null);
        FinancialAccount card = cards.get(position);
        // Math.max below keeps the substring start at 0 for short numbers, so "6222020012345678"
        // shows as "**** 5678" while "123" shows as "**** 123".
        String number = card.getAccount_num();
        ((TextView) view.findViewById(R.id.tv_bank_name)).setText(card.getBank_name());
        ((TextView) view.findViewById(R.id.tv_account_name)).setText(card.getAccount_name());
        ((TextView) view.findViewById(R.id.tv_account_num)).setText("**** " + number.substring(Math.max(0, number.length() - 4)));
        // Both branches set a background, so a recycled row that was tinted for the chosen card is
        // reset when it shows another card.
        view.setBackgroundResource(card.isSuperFlag() ? R.color.base_color_light : android.R.color.transparent);
        return view;
    }
}
