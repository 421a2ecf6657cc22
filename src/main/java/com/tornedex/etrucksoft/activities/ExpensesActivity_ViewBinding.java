/*
 * Binds the expenses screen's views to fields on ExpensesActivity and wires their edit, selection,
 * check and click events to the activity's handler methods, using ButterKnife's lookup helpers.
 * The constructor looks up each view by id under a root view and stores it on the activity. For
 * every view that gets a listener, it also keeps the view, and the TextWatcher where there is one,
 * in its own fields. unbind() uses those fields to detach every listener and clear the activity's
 * view fields. Build the binding on the UI thread once the layout is in place, and call unbind()
 * at most once.
 */
package com.tornedex.etrucksoft.activities;

import android.content.Intent;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.google.android.material.textfield.TextInputLayout;
import com.tornedex.etrucksoft.R;

/**
 * One instance serves one activity for one layout. It holds the activity only until unbind() runs,
 * so a listener that fires in between always forwards to that same activity.
 */
public class ExpensesActivity_ViewBinding implements Unbinder {
  /**
   * Set to null by unbind(). A null here is how a second unbind() call is detected.
   */
  private ExpensesActivity target;
  /**
   * Each bound* view field keeps a view that had a listener attached, so unbind() can detach it
   * from the same instance.
   */
  private View boundQuantity;
  /**
   * Each watcher is kept because removeTextChangedListener only removes the exact instance that
   * was added. A fresh watcher would leave this one attached.
   */
  private TextWatcher boundQuantityWatcher;
  private View boundPer;
  private TextWatcher boundPerWatcher;
  private View boundAmount;
  private TextWatcher boundAmountWatcher;
  private View boundExpenseDate;
  private TextWatcher boundExpenseDateWatcher;
  private View boundCity;
  private TextWatcher boundCityWatcher;
  private View boundState;
  private TextWatcher boundStateWatcher;
  private View boundCheckNumber;
  private TextWatcher boundCheckNumberWatcher;
  private View boundLoadNumber;
  private TextWatcher boundLoadNumberWatcher;
  private View boundNotes;
  private TextWatcher boundNotesWatcher;
  private View boundDescriptionSpinner;
  private View boundPayTypeSpinner;
  private View boundReimbersementCheck;
  private View boundSubmit;
  private View boundAttachment;
  private View boundDocumentImg;
  private View boundDeleteImg;

  @UiThread
  public ExpensesActivity_ViewBinding(ExpensesActivity target) {
    // Uses the window's decor view as the search root, so any view in the activity's content
    // hierarchy can be found by id.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ExpensesActivity_ViewBinding(final ExpensesActivity target, View source) {
    // Stored before any listener is created, and the listeners capture the final target parameter,
    // so they work without going through this field.
    this.target = target;

    View view;
    // findRequiredViewAsType throws IllegalStateException if the id is absent or the view has
    // another type. The quoted description names the field in that error, so a layout missing
    // ll_whole fails right here instead of later with a null field.
    target.ll_whole = Utils.findRequiredViewAsType(source, R.id.ll_whole, "field 'll_whole'", LinearLayout.class);
    // Looked up only to verify that the view is present; not stored on the activity.
    Utils.findRequiredViewAsType(source, R.id.description_layout, "field 'description_layout'", TextInputLayout.class);
    target.description = Utils.findRequiredViewAsType(source, R.id.description, "field 'description'", EditText.class);
    view = Utils.findRequiredView(source, R.id.quantity, "field 'quantity' and method 'quantityAfterEditTextChanged'");
    // The lookup and the cast are split so the same view object can both be stored on the activity
    // and receive the listener below.
    target.quantity = Utils.castView(view, R.id.quantity, "field 'quantity'", EditText.class);
    boundQuantity = view;
    // Only afterTextChanged forwards. It runs after every change to the text, whether typed or set
    // by code. The handler gets no arguments and must read the field itself.
    boundQuantityWatcher = new TextWatcher() {
      @Override
      public void beforeTextChanged(CharSequence s, int start, int count, int after) {
      }

      @Override
      public void onTextChanged(CharSequence s, int start, int before, int count) {
      }

      @Override
      public void afterTextChanged(Editable s) {
        target.quantityAfterEditTextChanged();
      }
    };
    ((TextView) view).addTextChangedListener(boundQuantityWatcher);
    view = Utils.findRequiredView(source, R.id.per, "field 'per' and method 'perAfterEditTextChanged'");
    target.per = Utils.castView(view, R.id.per, "field 'per'", EditText.class);
    boundPer = view;
    boundPerWatcher = new TextWatcher() {
      @Override
      public void beforeTextChanged(CharSequence s, int start, int count, int after) {
      }

      @Override
      public void onTextChanged(CharSequence s, int start, int before, int count) {
      }

      @Override
      public void afterTextChanged(Editable s) {
        target.perAfterEditTextChanged();
      }
    };
    ((TextView) view).addTextChangedListener(boundPerWatcher);
    view = Utils.findRequiredView(source, R.id.amount, "field 'amount' and method 'amountAfterEditTextChanged'");
    target.amount = Utils.castView(view, R.id.amount, "field 'amount'", EditText.class);
    boundAmount = view;
    boundAmountWatcher = new TextWatcher() {
      @Override
      public void beforeTextChanged(CharSequence s, int start, int count, int after) {
      }

      @Override
      public void onTextChanged(CharSequence s, int start, int before, int count) {
      }

      @Override
      public void afterTextChanged(Editable s) {
        target.amountAfterEditTextChanged();
      }
    };
    ((TextView) view).addTextChangedListener(boundAmountWatcher);
    view = Utils.findRequiredView(source, R.id.expense_date, "field 'expense_date', method 'datepicker', and method 'paidDateAfterEditTextChanged'");
    target.expense_date = Utils.castView(view, R.id.expense_date, "field 'expense_date'", EditText.class);
    boundExpenseDate = view;
    // This view gets two listeners: a click that calls datepicker() and a watcher that calls
    // paidDateAfterEditTextChanged(). unbind() therefore has to clear both.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.datepicker();
      }
    });
    boundExpenseDateWatcher = new TextWatcher() {
      @Override
      public void beforeTextChanged(CharSequence s, int start, int count, int after) {
      }

      @Override
      public void onTextChanged(CharSequence s, int start, int before, int count) {
      }

      @Override
      public void afterTextChanged(Editable s) {
        // The watcher on expense_date forwards to paidDateAfterEditTextChanged, not to a method
        // named after the field.
        target.paidDateAfterEditTextChanged();
      }
    };
    ((TextView) view).addTextChangedListener(boundExpenseDateWatcher);
    view = Utils.findRequiredView(source, R.id.city, "field 'city' and method 'cityAfterEditTextChanged'");
    target.city = Utils.castView(view, R.id.city, "field 'city'", EditText.class);
    boundCity = view;
    boundCityWatcher = new TextWatcher() {
      @Override
      public void beforeTextChanged(CharSequence s, int start, int count, int after) {
      }

      @Override
      public void onTextChanged(CharSequence s, int start, int before, int count) {
      }

      @Override
      public void afterTextChanged(Editable s) {
        target.cityAfterEditTextChanged();
      }
    };
    ((TextView) view).addTextChangedListener(boundCityWatcher);
    view = Utils.findRequiredView(source, R.id.state, "field 'state' and method 'stateAfterEditTextChanged'");
    target.state = Utils.castView(view, R.id.state, "field 'state'", EditText.class);
    boundState = view;
    boundStateWatcher = new TextWatcher() {
      @Override
      public void beforeTextChanged(CharSequence s, int start, int count, int after) {
      }

      @Override
      public void onTextChanged(CharSequence s, int start, int before, int count) {
      }

      @Override
      public void afterTextChanged(Editable s) {
        target.stateAfterEditTextChanged();
      }
    };
    ((TextView) view).addTextChangedListener(boundStateWatcher);
    view = Utils.findRequiredView(source, R.id.check_number, "field 'check_number' and method 'checkNumberAfterEditTextChanged'");
    target.check_number = Utils.castView(view, R.id.check_number, "field 'check_number'", EditText.class);
    boundCheckNumber = view;
    boundCheckNumberWatcher = new TextWatcher() {
      @Override
      public void beforeTextChanged(CharSequence s, int start, int count, int after) {
      }

      @Override
      public void onTextChanged(CharSequence s, int start, int before, int count) {
      }

      @Override
      public void afterTextChanged(Editable s) {
        target.checkNumberAfterEditTextChanged();
      }
    };
    ((TextView) view).addTextChangedListener(boundCheckNumberWatcher);
    // The layout id is R.id.loadNumber, while the activity field is load_number. Renaming either
    // one means changing both this lookup and the cast.
    view = Utils.findRequiredView(source, R.id.loadNumber, "field 'load_number' and method 'loadNumberAfterEditTextChanged'");
    target.load_number = Utils.castView(view, R.id.loadNumber, "field 'load_number'", EditText.class);
    boundLoadNumber = view;
    boundLoadNumberWatcher = new TextWatcher() {
      @Override
      public void beforeTextChanged(CharSequence s, int start, int count, int after) {
      }

      @Override
      public void onTextChanged(CharSequence s, int start, int before, int count) {
      }

      @Override
      public void afterTextChanged(Editable s) {
        target.loadNumberAfterEditTextChanged();
      }
    };
    ((TextView) view).addTextChangedListener(boundLoadNumberWatcher);
    view = Utils.findRequiredView(source, R.id.notes, "field 'notes' and method 'notesAfterEditTextChanged'");
    target.notes = Utils.castView(view, R.id.notes, "field 'notes'", EditText.class);
    boundNotes = view;
    boundNotesWatcher = new TextWatcher() {
      @Override
      public void beforeTextChanged(CharSequence s, int start, int count, int after) {
      }

      @Override
      public void onTextChanged(CharSequence s, int start, int before, int count) {
      }

      @Override
      public void afterTextChanged(Editable s) {
        target.notesAfterEditTextChanged();
      }
    };
    ((TextView) view).addTextChangedListener(boundNotesWatcher);
    view = Utils.findRequiredView(source, R.id.spn_description, "field 'spn_description' and method 'descriptionItemSelected'");
    target.spn_description = Utils.castView(view, R.id.spn_description, "field 'spn_description'", Spinner.class);
    boundDescriptionSpinner = view;
    ((AdapterView<?>) view).setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
      @Override
      public void onItemSelected(AdapterView<?> p0, View p1, int p2, long p3) {
        target.descriptionItemSelected(p0, p1, p2, p3);
      }

      @Override
      public void onNothingSelected(AdapterView<?> p0) {
      }
    });
    view = Utils.findRequiredView(source, R.id.spn_pay_type, "field 'spn_pay_type' and method 'payTypeItemSelected'");
    target.spn_pay_type = Utils.castView(view, R.id.spn_pay_type, "field 'spn_pay_type'", Spinner.class);
    boundPayTypeSpinner = view;
    ((AdapterView<?>) view).setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
      @Override
      public void onItemSelected(AdapterView<?> p0, View p1, int p2, long p3) {
        target.payTypeItemSelected(p0, p1, p2, p3);
      }

      @Override
      public void onNothingSelected(AdapterView<?> p0) {
      }
    });
    view = Utils.findRequiredView(source, R.id.chk_need_reimbersement, "field 'chk_need_reimbersement' and method 'needReimbersementOnCheckedChanged'");
    target.chk_need_reimbersement = Utils.castView(view, R.id.chk_need_reimbersement, "field 'chk_need_reimbersement'", CheckBox.class);
    boundReimbersementCheck = view;
    ((CompoundButton) view).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
      @Override
      public void onCheckedChanged(CompoundButton p0, boolean p1) {
        // The new checked state in p1 is dropped. needReimbersementOnCheckedChanged() has to read
        // chk_need_reimbersement to learn it.
        target.needReimbersementOnCheckedChanged();
      }
    });
    view = Utils.findRequiredView(source, R.id.submit_btn, "field 'submit_btn' and method 'submit'");
    target.submit_btn = Utils.castView(view, R.id.submit_btn, "field 'submit_btn'", Button.class);
    boundSubmit = view;
    // DebouncingOnClickListener drops further clicks that arrive before the main thread has
    // handled the first one. A quick double tap therefore calls submit() only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.submit();
      }
    });
    view = Utils.findRequiredView(source, R.id.attachment_btn, "field 'attachment_btn' and method 'addAttachment'");
    target.attachment_btn = Utils.castView(view, R.id.attachment_btn, "field 'attachment_btn'", Button.class);
    boundAttachment = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // The document type is the selected description, or the typed text when "other" is selected.
        target.docType = target.spn_description.getSelectedItem().toString();
        // The match ignores case. If the spinner shows "Other" and the description box holds "
        // Tolls ", docType becomes "Tolls". Any other item text is used as is. This step needs the
        // spinner to have a selected item, because toString() is called on it.
        if ("other".equalsIgnoreCase(target.docType)) {
          target.docType = target.description.getText().toString().trim();
        }
        // ScanDocument receives "from" = "expense" and "DOC_TYPE" = the resolved type. docType is
        // also left on the activity, so it is still available when the result comes back.
        Intent intent = new Intent(target, ScanDocument.class);
        intent.putExtra("from", "expense");
        intent.putExtra("DOC_TYPE", target.docType);
        // Request code 1 is what the activity's onActivityResult gets when ScanDocument returns.
        // The activity must check for that same number.
        target.startActivityForResult(intent, 1);
      }
    });
    // No listener is attached to document_ll, so unbind() only clears its field.
    target.document_ll = Utils.findRequiredViewAsType(source, R.id.document_ll, "field 'document_ll'", LinearLayout.class);
    view = Utils.findRequiredView(source, R.id.document_img, "field 'document_img' and method 'viewAttachment'");
    // Type-checked only; not stored on the activity.
    Utils.castView(view, R.id.document_img, "field 'document_img'", ImageView.class);
    boundDocumentImg = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.viewAttachment();
      }
    });
    view = Utils.findRequiredView(source, R.id.delete_img, "field 'delete_img' and method 'deleteAttachment'");
    target.delete_img = Utils.castView(view, R.id.delete_img, "field 'delete_img'", ImageView.class);
    boundDeleteImg = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.deleteAttachment();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    ExpensesActivity target = this.target;
    // A second call finds target already null and throws instead of detaching listeners twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared before the work below, so the binding is marked used even if a later step throws.
    this.target = null;

    // Each activity view field set in the constructor is nulled here. Code in the activity that
    // runs after unbind() must expect these fields to be null.
    target.ll_whole = null;
    target.description = null;
    target.quantity = null;
    target.per = null;
    target.amount = null;
    target.expense_date = null;
    target.city = null;
    target.state = null;
    target.check_number = null;
    target.load_number = null;
    target.notes = null;
    target.spn_description = null;
    target.spn_pay_type = null;
    target.chk_need_reimbersement = null;
    target.submit_btn = null;
    target.attachment_btn = null;
    target.document_ll = null;
    target.delete_img = null;

    ((TextView) boundQuantity).removeTextChangedListener(boundQuantityWatcher);
    // Once a watcher is removed, its field and the view field are nulled. The binding then holds
    // no reference to the layout or to the activity through an anonymous listener.
    boundQuantityWatcher = null;
    boundQuantity = null;
    ((TextView) boundPer).removeTextChangedListener(boundPerWatcher);
    boundPerWatcher = null;
    boundPer = null;
    ((TextView) boundAmount).removeTextChangedListener(boundAmountWatcher);
    boundAmountWatcher = null;
    boundAmount = null;
    // expense_date needs both steps: clearing its click listener here and removing its watcher on
    // the next line.
    boundExpenseDate.setOnClickListener(null);
    ((TextView) boundExpenseDate).removeTextChangedListener(boundExpenseDateWatcher);
    boundExpenseDateWatcher = null;
    boundExpenseDate = null;
    ((TextView) boundCity).removeTextChangedListener(boundCityWatcher);
    boundCityWatcher = null;
    boundCity = null;
    ((TextView) boundState).removeTextChangedListener(boundStateWatcher);
    boundStateWatcher = null;
    boundState = null;
    ((TextView) boundCheckNumber).removeTextChangedListener(boundCheckNumberWatcher);
    boundCheckNumberWatcher = null;
    boundCheckNumber = null;
    ((TextView) boundLoadNumber).removeTextChangedListener(boundLoadNumberWatcher);
    boundLoadNumberWatcher = null;
    boundLoadNumber = null;
    ((TextView) boundNotes).removeTextChangedListener(boundNotesWatcher);
    boundNotesWatcher = null;
    boundNotes = null;
    ((AdapterView<?>) boundDescriptionSpinner).setOnItemSelectedListener(null);
    boundDescriptionSpinner = null;
    ((AdapterView<?>) boundPayTypeSpinner).setOnItemSelectedListener(null);
    boundPayTypeSpinner = null;
    ((CompoundButton) boundReimbersementCheck).setOnCheckedChangeListener(null);
    boundReimbersementCheck = null;
    // Clearing the click listeners on the submit, attachment, document image and delete views
    // stops them calling the activity after unbind.
    boundSubmit.setOnClickListener(null);
    boundSubmit = null;
    boundAttachment.setOnClickListener(null);
    boundAttachment = null;
    boundDocumentImg.setOnClickListener(null);
    boundDocumentImg = null;
    boundDeleteImg.setOnClickListener(null);
    boundDeleteImg = null;
  }
}
