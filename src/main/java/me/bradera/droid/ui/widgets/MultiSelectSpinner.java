/*
 * A Spinner whose closed state shows a one-row summary of a multiple selection and whose click
 * opens a dialog of check rows. setItems stores the labels and a parallel boolean array, which the
 * dialog listeners update as rows change. Closing the dialog with OK or cancel recounts the
 * checked rows, rebuilds the summary and notifies the SelectionChangeListener. With an adapter the
 * dialog uses a multiple choice ListView with an optional check-all header; otherwise it uses the
 * builder's multi-choice items, where onClick enforces the count limits.
 */
package me.bradera.droid.ui.widgets;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CheckedTextView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import java.util.List;

import me.bradera.droid.R;

public class MultiSelectSpinner extends Spinner implements DialogInterface.OnCancelListener,
        DialogInterface.OnMultiChoiceClickListener {


    protected List<String> items;
    /**
     * One entry per item, indexed by position; the listeners write into this same array, so the
     * array passed to setItems changes too.
     */
    protected boolean[] selection;
    protected ListAdapter adapter;
    protected String allItemsText, noItemsText;
    protected SelectionChangeListener selectionListener;
    AlertDialog dialog;
    AlertDialog.Builder dialogBuilder;
    protected boolean selectAll;
    /**
     * Bounds on how many rows may be checked; the defaults allow any count from none to all.
     */
    protected int minSelectedItems = 0, maxSelectedItems = Integer.MAX_VALUE;


    public MultiSelectSpinner(Context context) {
        super(context);
    }

    public MultiSelectSpinner(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MultiSelectSpinner(Context context, AttributeSet attrs, int defStyleAttr, int mode) {
        super(context, attrs, defStyleAttr);
    }

    public boolean[] getSelected(){
        return selection;
    }

    public boolean isSelectAll(){
        return selectAll;
    }

    public int getMinSelectedItems(){
        return minSelectedItems;
    }

    public int getMaxSelectedItems(){
        return maxSelectedItems;
    }

    public void setMaxSelectedItems(int maxSelectedItems) {
        this.maxSelectedItems = maxSelectedItems;
    }

    /**
     * Fills the spinner: its items, which of them are checked (one entry per item) and the texts
     * of the summary when all or none are checked; the spinner then shows the summary.
     */
    public void setItems(List<String> items, boolean[] selection, String allItemsText, String noItemsText) {
        this.items = items;
        this.selection = selection;
        this.allItemsText = allItemsText;
        this.noItemsText = noItemsText;
        int checkedCount = 0;
        for (boolean checked : selection) {
            if (checked) checkedCount++;
        }
        showSummary(checkedCount);
    }


    @Override
    public void onClick(DialogInterface dialog, int pos, boolean isChecked) {
        if (isChecked) {
            if(((AlertDialog)dialog).getListView().getCheckedItemCount() > maxSelectedItems){
                ((AlertDialog) dialog).getListView().setItemChecked(pos, false);
                selection[pos] = false;
            }else
                selection[pos] = true;
        }else {
            if(((AlertDialog)dialog).getListView().getCheckedItemCount() < minSelectedItems) {
                ((AlertDialog) dialog).getListView().setItemChecked(pos, true);
                selection[pos] = true;
            }
            else
                selection[pos] = false;
        }
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        // The summary count comes from the list view's own checked rows, not from the selection
        // array.
        showSummary(((AlertDialog) dialog).getListView().getCheckedItemCount());
    }

    /**
     * Shows the summary of a selection with this many checked items and tells the listener.
     */
    void showSummary(int checkedCount) {
        String spinnerText;

        // The all case is tested first, so an empty selection array shows allItemsText. For items
        // A, B and C with A and C checked, the joined text "A, C, " becomes "A, C".
        if (checkedCount == selection.length)
            spinnerText = allItemsText;
        else if (checkedCount == 0)
            spinnerText = noItemsText;
        else {
            spinnerText = getSelectedText().toString();
            // drop the trailing ", " separator
            if (spinnerText.length() > 2)
                spinnerText = spinnerText.substring(0, spinnerText.length() - 2);

        }

        // A one-item adapter makes the spinner display the summary string as its only row.
        setAdapter(new ArrayAdapter(getContext(), R.layout.simple_spinner_item_selected, R.id.item1, new String[]{spinnerText}));

        if (selectionListener != null)
            selectionListener.onSelectionChanged(selection);
    }

    /**
     * Joins the labels of checked items, each followed by ", "; selection is read at every index
     * of items, so it needs at least as many entries.
     */
    public StringBuffer getSelectedText() {
        StringBuffer spinnerBuffer = new StringBuffer();
        for (int i = 0; i < items.size(); i++) {
            if (selection[i]) {
                spinnerBuffer.append(items.get(i));
                spinnerBuffer.append(", ");
            }
        }

        return spinnerBuffer;
    }

    @Override
    public boolean performClick(){

        boolean result = false;
        View checkboxView = View.inflate(getContext(), R.layout.checkbox_layout, null);
        CheckedTextView ctv = (CheckedTextView) checkboxView.findViewById(R.id.text1);
        ctv.setOnClickListener(new SelectAllClickListener(ctv));
        ctv.setText(getContext().getResources().getString(R.string.demographic_checkbox_checkall_txt));

        // When an earlier dialog still has every row checked, the new header starts checked; the
        // rows set here belong to that earlier dialog's list view.
        if(dialog != null && dialog.getListView().getCheckedItemCount() == selection.length){
            ctv.setChecked(true);
            for(int i = 0; i < adapter.getCount(); i++){
               dialog.getListView().setItemChecked(i, true);
            }
        }


        dialogBuilder = new AlertDialog.Builder(getContext(), AlertDialog.THEME_HOLO_LIGHT);
        dialogBuilder.setOnCancelListener(this);
        // Checking all is offered only where all may be checked.
        if (items == null || maxSelectedItems >= items.size()) {
            dialogBuilder.setView(checkboxView);
        }
        dialogBuilder.setPositiveButton(android.R.string.ok, new ConfirmClickListener());

        // The rows are checked from selection after the dialog is shown, and the item listener is
        // then set so clicks also update selection and the header.
        if(adapter != null){
            dialogBuilder.setAdapter(adapter, null);
            dialog = dialogBuilder.create();
            dialog.getListView().setItemsCanFocus(false);
            dialog.getListView().setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
            dialog.show();

            for(int i = 0; i < adapter.getCount(); i++){
                dialog.getListView().setItemChecked(i, selection[i]);
            }

            dialog.getListView().setOnItemClickListener(new ItemClickListener(ctv));
            result = true;
        } else if (items != null) {
            dialogBuilder
                    .setMultiChoiceItems(items.toArray(new CharSequence[items.size()]), selection,
                            this).show();
            result = true;
        }

        return result;
    }

    class ConfirmClickListener implements DialogInterface.OnClickListener {
        @Override
        public void onClick(DialogInterface dialog, int which) {
            // OK reuses the cancel path to rebuild the summary before closing.
            onCancel(dialog);
            dialog.dismiss();
        }
    }

    class SelectAllClickListener implements View.OnClickListener{

        TextView clickableView;
        public SelectAllClickListener(TextView ctv){
            clickableView = ctv;
        }

        @Override
        public void onClick(View view) {
            // Clicking flips the header's check, then every row of the dialog's list view is set
            // to match it.
            boolean check = false;
            if (clickableView instanceof CheckedTextView) {
                if(!((CheckedTextView) clickableView).isChecked()){
                    ((CheckedTextView) clickableView).setChecked(true);
                    check = true;
                }else {
                    ((CheckedTextView) clickableView).setChecked(false);
                    check = false;
                }

            }

            if (dialog != null && check) {
                for (int i = 0; i < adapter.getCount(); i++) {
                    dialog.getListView().setItemChecked(i, true);
                }

            }else if (dialog != null && !check) {
                for (int i = 0; i < adapter.getCount(); i++) {
                    dialog.getListView().setItemChecked(i, false);
                }
            }
        }

    }

    class ItemClickListener implements AdapterView.OnItemClickListener{

        CheckedTextView selectAllView;
        public ItemClickListener(CheckedTextView selectAllView){
            this.selectAllView = selectAllView;
        }

        /**
         * Records the row's new state and updates the select-all box.
         */
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // The row is already toggled, so its state is copied into selection. The header
            // becomes checked when every row is checked and it was unchecked; otherwise it is
            // cleared.
            selection[position] = dialog.getListView().isItemChecked(position);
            if (dialog.getListView().getCheckedItemCount() == adapter.getCount() && !selectAllView.isChecked())
                selectAllView.setChecked(true);
             else
                selectAllView.setChecked(false);

        }
    }

    /**
     * Receives the shared selection array each time the summary is rebuilt.
     */
    public interface SelectionChangeListener {
        void onSelectionChanged(boolean[] selection);
    }
}
