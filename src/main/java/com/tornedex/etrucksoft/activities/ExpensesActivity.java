/*
 * Lets a driver create or edit one expense record: when the intent extra "modify" is true the form
 * is filled from an Expense passed in the intent, otherwise the date defaults to today. Category
 * choices come from the server description endpoint when a network is available, are cached in the
 * local database and are always shown from that cache; the chosen entry supplies category and
 * descriptionId. After the user first touches the screen, the field listeners record edited field
 * names in updatedFields and count edits in changeCount, which drives the discard prompt on back.
 * On submit the form is validated and copied into a new Expense. Online, it is sent to the server,
 * after uploading a newly captured attachment first, and the server's reply is stored locally;
 * offline, it is stored locally at once. Attachments live in an expenses folder on external
 * storage and are downloaded on demand before viewing.
 */
package com.tornedex.etrucksoft.activities;

import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnCheckedChanged;
import butterknife.OnClick;
import butterknife.OnItemSelected;
import butterknife.OnTextChanged;

import com.tornedex.etrucksoft.R;
import com.tornedex.etrucksoft.database.ETruckingSoftDb;
import com.tornedex.etrucksoft.models.Descriptions;
import com.tornedex.etrucksoft.models.Expense;
import com.tornedex.etrucksoft.models.ExpenseList;
import com.tornedex.etrucksoft.models.GetDescriptionRequest;
import com.tornedex.etrucksoft.models.GetDescriptionResponse;
import com.tornedex.etrucksoft.receivers.ActivityRecognitionReceiver;
import com.tornedex.etrucksoft.utils.NetworkUtil;
import com.tornedex.etrucksoft.utils.PreferenceUtil;
import com.tornedex.etrucksoft.utils.Retrofit2Client;
import com.tornedex.etrucksoft.utils.Util;

import java.io.File;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ExpensesActivity extends AppCompatActivity implements DatePickerDialog.OnDateSetListener {
    /**
     * hasId is true when the edited expense carries a non-empty server id. It decides whether
     * expenseId holds that id or the local column id, and whether submit sends the id or an empty
     * string.
     */
    public boolean hasId, modify, needReimbursement;
    /**
     * submit copies each trimmed field into these strings before validating, and calculateAmount
     * also overwrites units and perValue on every quantity or per edit. paidDate holds the
     * yyyy-MM-dd value saved with the expense, apart from the dd MMM yyyy text shown in
     * expense_date.
     */
    public String expenseId, paidDate, category, payType, units, perValue, amountValue, cityValue, notesValue, stateValue, checkNumber, loadNumber;
    @BindView(R.id.expense_date)
    public EditText expense_date;
    @BindView(R.id.delete_img)
    public ImageView delete_img;
    @BindView(R.id.quantity)
    public EditText quantity;
    @BindView(R.id.per)
    public EditText per;
    @BindView(R.id.amount)
    public EditText amount;
    @BindView(R.id.city)
    public EditText city;
    @BindView(R.id.state)
    public EditText state;
    @BindView(R.id.check_number)
    public EditText check_number;
    @BindView(R.id.loadNumber)
    public EditText load_number;
    @BindView(R.id.notes)
    public EditText notes;
    @BindView(R.id.submit_btn)
    public Button submit_btn;

    @BindView(R.id.description)
    public EditText description;
    @BindView(R.id.attachment_btn)
    public Button attachment_btn;
    @BindView(R.id.document_ll)
    public LinearLayout document_ll;
    @BindView(R.id.ll_whole)
    public LinearLayout ll_whole;
    @BindView(R.id.spn_pay_type)
    public Spinner spn_pay_type;
    @BindView(R.id.spn_description)
    public Spinner spn_description;
    @BindView(R.id.chk_need_reimbersement)
    public CheckBox chk_need_reimbersement;
    /**
     * In edit mode this first holds the Expense from the intent; submit replaces it with a freshly
     * built one, which addExpenseToServerApiCall sends.
     */
    public Expense expense;
    public ArrayAdapter<String> payTypeAdapter;
    public ArrayAdapter<String> descriptionAdapter;
    private ETruckingSoftDb db;
    private DecimalFormat df2;
    private DatePickerDialog datePickerDialog;
    private ProgressDialog progressDialog;
    /**
     * Turns true on the first touch and is never reset. Until then the text, check and selection
     * listeners skip change tracking, so the values onCreate fills in are not counted as edits.
     */
    private boolean userInteraction;
    /**
     * Set only when onActivityResult receives a picture; submit uploads the file before saving
     * only when this is true.
     */
    private boolean isImageCaptured = false;
    /**
     * fileImage is the server-side path of the attachment, fileName is its last path segment, and
     * expensesDirectory is the local folder where that file is looked up. createdAt and
     * createdUserId carry the original creator values through an edit.
     */
    public String fileImage, fileName, expensesDirectory, createdAt, createdUserId, docType;
    public File attachmentFile;
    /**
     * Names of edited fields, sent with the expense when non-empty. Being a set, it keeps one
     * entry per field no matter how often that field changes.
     */
    public Set<String> updatedFields;
    public Call<ExpenseList> expenseCall;
    public Call<List<GetDescriptionResponse>> descriptionCall;
    public boolean isReimbursed = false;

    /**
     * descriptionNames and descriptions are filled in the same order by loaddescriptiondata, so
     * spinner position i names descriptions.get(i). descriptionId stays -1 until an entry is
     * picked or is read from an edited expense.
     */
    public ArrayList<String> descriptionNames = new ArrayList<>();
    public ArrayList<Descriptions> descriptions = new ArrayList<>();
    public int descriptionId = -1;

    private ActivityRecognitionReceiver receiver;

    /**
     * Counts edit events rather than distinct fields: typing "12" into quantity adds at least two.
     * Only whether it is above zero is used, in onBackPressed.
     */
    public int changeCount = 0;

    private void initialize() {
        //for not show keyboard
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        ButterKnife.bind(this);
        updatedFields = new HashSet<>();
        // Moving focus to the outer layout keeps every input field from taking focus when the
        // screen opens.
        ll_whole.requestFocus();
        db = ETruckingSoftDb.getDbInstance(this);
        // No integer digit in the pattern, so 0.5 prints as ".5". At most two decimals, so 2.5 × 3
        // prints as "7.5", with a point in every locale, as submit parses it.
        df2 = new DecimalFormat(".##", DecimalFormatSymbols.getInstance(Locale.US));
        // The launching intent must carry an extras bundle. "modify" defaults to false, which
        // means a new expense.
        modify = getIntent().getExtras().getBoolean("modify", false);
    }

    /**
     * Installs the toolbar as the action bar, with a black title and a back arrow tinted black;
     * taps on the arrow reach onOptionsItemSelected as android.R.id.home.
     */
    private void initiateActionBar() {
        Toolbar myToolbar = (Toolbar) findViewById(R.id.toolbar);
        myToolbar.setTitle(R.string.expense_title);
        myToolbar.setTitleTextColor(getResources().getColor(R.color.black));
        setSupportActionBar(myToolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            Drawable upArrow = getResources().getDrawable(R.drawable.abc_ic_ab_back_material);
            upArrow.setColorFilter(getResources().getColor(R.color.black), PorterDuff.Mode.SRC_ATOP);
            getSupportActionBar().setHomeAsUpIndicator(upArrow);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_expenses);
        initialize();
        initiateActionBar();
        submit_btn.setEnabled(true);
        // Online, descriptions are fetched asynchronously and the spinner is filled in the
        // callback. Offline, the cached table fills it at once, before the edit-mode fields below
        // are read.
        if (Util.isNetworkAvailable(this)) {
            getDescription();
        } else {
            loaddescriptiondata(db.getExpenseDescription());
        }
        //Pay Type
        payTypeAdapter = new ArrayAdapter<String>(this, R.layout.textview_spinner_item2, NetworkUtil.EXPENSE_PAYMENT_TYPE) {
            @Override
            public int getCount() {
                return NetworkUtil.EXPENSE_PAYMENT_TYPE.length - 1; // Truncate the list
            }
        };
        payTypeAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spn_pay_type.setAdapter(payTypeAdapter);
        spn_pay_type.setSelection(NetworkUtil.EXPENSE_PAYMENT_TYPE.length - 1);
        // getCurrentDate also stores today's yyyy-MM-dd in paidDate, so a new expense always has a
        // date that passes validation.
        expense_date.setText(getCurrentDate());
        // Attachments are read from and downloaded to this folder; captured files are resolved
        // here by name.
        expensesDirectory = Environment.getExternalStorageDirectory().toString() + "/Tornedex/expenses";
        if (modify) {
            expense = (Expense) getIntent().getExtras().getSerializable("expense");
            // Only the creator, matched against the stored login id, can save changes to an
            // expense that is not yet reimbursed. For anyone else the submit and attachment
            // buttons are hidden, which leaves no way to save.
            if (!expense.getIsReimbursed() && expense.getCreatedUserId() != null && expense.getCreatedUserId().equals(PreferenceUtil.fetchPrefString(this, "login_details", "id"))) {
                submit_btn.setText(R.string.update_btn);
            } else {
                submit_btn.setVisibility(View.INVISIBLE);
                attachment_btn.setVisibility(View.INVISIBLE);
            }
            // Local rows without a server id are addressed by their column id; hasId keeps track
            // of which of the two expenseId holds.
            hasId = (expense.getId() != null && expense.getId().length() > 0) ? true : false;
            expenseId = hasId ? expense.getId() : expense.getColumnid();
            category = expense.getCategory();
            descriptionId = expense.getDescription_Id();
            payType = expense.getPayType();
            // Compares only the visible entries, ignoring case. If none matches, the placeholder
            // stays selected.
            for (int i = 0; i < payTypeAdapter.getCount(); i++) {
                if (spn_pay_type.getItemAtPosition(i).toString().equalsIgnoreCase(payType)) {
                    spn_pay_type.setSelection(i);
                    break;
                }
            }
            // A stored "0" for units or per is shown as a blank field.
            quantity.setText(expense.getUnits() != null && !expense.getUnits().equals("0") ? expense.getUnits() : "");
            per.setText(expense.getPER() != null && !expense.getPER().equals("0") ? expense.getPER() : "");
            // Amount is set after quantity and per because setting those fires their watchers,
            // which overwrite amount with their product. Setting it last keeps the stored amount.
            amount.setText(expense.getAmount());
            paidDate = expense.getPaidDate();
            // paidDate keeps the stored yyyy-MM-dd form; only the visible text is converted to dd
            // MMM yyyy.
            expense_date.setText(Util.convertDateFormat(expense.getPaidDate(), "yyyy-MM-dd", "dd MMM yyyy"));
            city.setText(expense.getCity());
            state.setText(expense.getState());
            check_number.setText(expense.getCheckNumber());
            notes.setText(expense.getDescription());
            // The check-number field is enabled when a value is already stored, so it can still be
            // edited.
            if (expense.getCheckNumber() != null && expense.getCheckNumber().length() > 0) {
                check_number.setEnabled(true);
            }

            load_number.setText(expense.getLoadNumber());
            chk_need_reimbersement.setChecked(expense.getNeedReimbursement());
            fileImage = expense.getFileImage();
            isReimbursed = expense.getIsReimbursed();
            createdAt = expense.getCreatedAt();
            createdUserId = expense.getCreatedUserId();
            // Keeping the stored set means fields already recorded on this expense stay listed
            // when more edits are added.
            if (expense.getUpdatedFields() != null) {
                updatedFields = expense.getUpdatedFields();
            }

            // The local file name is the last segment of the server path. For example, "a/b/r.jpg"
            // gives "r.jpg", looked up under expensesDirectory. The delete icon is hidden under
            // the same conditions that hide the submit button.
            if (fileImage != null && !TextUtils.isEmpty(fileImage) && fileImage.length() > 0) {
                String[] splitter = fileImage.split("/");
                fileName = splitter[splitter.length - 1];
                attachmentFile = new File(expensesDirectory + "/" + fileName);
                document_ll.setVisibility(View.VISIBLE);
                attachment_btn.setVisibility(View.INVISIBLE);
                if (expense.getIsReimbursed() || expense.getCreatedUserId() == null || !expense.getCreatedUserId().equals(PreferenceUtil.fetchPrefString(this, "login_details", "id"))) {
                    delete_img.setVisibility(View.GONE);
                }
            } else {
                delete_img.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request code 1 with result code 1 is handled. The "FILENAME" extra gives the name
        // that is resolved under expensesDirectory.
        if (requestCode == 1) {
            if (resultCode == 1) {
                isImageCaptured = true;
                updatedFields.add("FileImage");
                changeCount++;
                fileName = data.getStringExtra("FILENAME");
                attachmentFile = new File(expensesDirectory + "/" + fileName);
                // The server path is built from the company and driver ids in the login
                // preferences and ends in the same file name, so the split in onCreate recovers it
                // on a later edit.
                fileImage = "Company/" + PreferenceUtil.fetchPrefString(this, "login_details", "company_id") + "/DriverId/" + PreferenceUtil.fetchPrefString(this, "login_details", "driver_id") + "/Expenses/" + fileName;
                document_ll.setVisibility(View.VISIBLE);
                attachment_btn.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void onUserInteraction() {
        // The flag is set before super so that any listener fired by this touch already sees it.
        userInteraction = true;
        super.onUserInteraction();
    }

    private void toastMessage(String message) {
        Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
    }

    @OnClick(R.id.submit_btn)
    public void submit() {
        // Disabling first blocks a second submit while work runs. Each validation failure and each
        // server or upload failure below enables it again.
        submit_btn.setEnabled(false);
        units = quantity.getText().toString().trim();
        perValue = per.getText().toString().trim();
        amountValue = amount.getText().toString().trim();
        cityValue = city.getText().toString().trim();
        notesValue = notes.getText().toString().trim();
        stateValue = state.getText().toString().trim();
        checkNumber = check_number.getText().toString().trim();
        loadNumber = load_number.getText().toString().trim();
        // ArrayAdapter ids equal positions, so the trailing placeholder, which getCount hides, is
        // stored as an empty pay type.
        payType = spn_pay_type.getSelectedItemId() < payTypeAdapter.getCount() ? spn_pay_type.getSelectedItem().toString() : "";
        needReimbursement = chk_need_reimbersement.isChecked();

        // "Select Category" is the placeholder name appended in loaddescriptiondata, so choosing
        // it counts as no choice.
        if (category == null || category.length() == 0 || category.equals("Select Category")) {
            toastMessage("Please select category");
            submit_btn.setEnabled(true);
        } else if (amountValue.length() == 0 || amountValue.equals(".") || Double.parseDouble(amountValue) == 0) {
            toastMessage("Please enter amount");
            submit_btn.setEnabled(true);
        } else if (paidDate.length() == 0) {
            toastMessage("Please enter expense date");
            submit_btn.setEnabled(true);
        } else {
            // A new Expense is built on every submit, so its values come only from the form and
            // from the fields kept in onCreate.
            expense = new Expense();
            expense.setCategory(category);
            expense.setDescription_Id(descriptionId);
            expense.setUnits(units);
            expense.setPER(perValue);
            expense.setAmount(amountValue);
            expense.setPaidDate(paidDate);
            expense.setState(stateValue);
            expense.setCity(cityValue);
            expense.setDescription(notesValue);
            expense.setPayType(payType);
            expense.setCheckNumber(checkNumber);
            expense.setLoadNumber(loadNumber);
            expense.setFileImage(fileImage);
            expense.setNeedReimbursement(needReimbursement);
            expense.setIsReimbursed(isReimbursed);
            expense.setDriver(PreferenceUtil.fetchPrefString(this, "login_details", "driver_id"));
            // Only edits get an update stamp; the creation stamp and user are copied from the
            // original on edit and taken fresh for a new expense.
            if (modify) {
                expense.setUpdatedAt(Util.getCurrentDate("yyyy-MM-dd HH:mm:ss"));
                expense.setUpdatedUserId(PreferenceUtil.fetchPrefString(this, "login_details", "id"));
            }
            expense.setCreatedAt(modify ? createdAt : Util.getCurrentDate("yyyy-MM-dd HH:mm:ss"));
            expense.setCreatedUserId(modify ? createdUserId : PreferenceUtil.fetchPrefString(this, "login_details", "id"));
            // Without a server id the id is sent empty; the local row is still found through
            // expenseId and hasId.
            expense.setId(hasId ? expenseId : "");
            if (updatedFields != null && updatedFields.size() > 0) {
                expense.setUpdatedFields(updatedFields);
            }
            // Online with a newly captured picture, the file is uploaded first and the expense
            // request is sent from the upload callback. Online without one, the request is sent
            // directly. Offline, the expense is only stored locally.
            if (Util.isNetworkAvailable(this)) {
                // An attachment that is already on the server keeps its fileImage path and is not
                // uploaded again.
                if (fileImage != null && fileImage.length() > 0 && isImageCaptured) {
                    updatedFields.add("FileImage");
                    changeCount++;
                    File expensesFile = new File(expensesDirectory + "/" + fileName);
                    // The upload and the save that follows run only when the captured file is
                    // present locally.
                    if (expensesFile.exists()) {
                        createProgressDialog("Uploading Details...please wait");
                        new FileUpload(this, expensesDirectory + "/" + fileName, fileImage, FileUpload.EXPENSE, "", FileUpload.UPLOAD_DOCUMENT, new FileUpload.MyListener() {
                            @Override
                            public void callback(boolean result) {
                                if (result) {
                                    addExpenseToServerApiCall();
                                } else {
                                    toastMessage("Failed to Upload");
                                    submit_btn.setEnabled(true);
                                    closeProgressDialog();
                                }
                            }
                        });
                    }
                } else {
                    addExpenseToServerApiCall();
                }
            } else {
                // Rows saved here carry the flag "true", whereas rows stored from a server reply
                // carry "false". The screen closes right after saving.
                if (modify) {
                    db.updateExpenseData(expense, "true", expenseId, hasId);
                } else {
                    db.insertExpenseData(expense, "true");
                }
                //enviar para o BD e depois enviar quando a conexão estiver ok
                toastMessage(getResources().getString(R.string.upload_later_alert));
                finish();
            }
        }
    }

    @OnClick(R.id.view_img_btn)
    public void viewAttachment() {
        // The viewer's "type" extra is the selected description name, or the typed description
        // text when that name is "other".
        category = spn_description.getSelectedItem().toString();
        if ("other".equalsIgnoreCase(category)) {
            category = description.getText().toString().trim();
        }
        // When the file is not found locally, it is downloaded to that same path first and shown
        // only after a successful download.
        if (attachmentFile != null && !attachmentFile.exists()) {
            createProgressDialog("downloading...Please wait");
            new FileUpload(this, attachmentFile.getAbsolutePath(), fileImage, FileUpload.DOCUMENT, "", FileUpload.DOWNLOAD_DOCUMENT, new FileUpload.MyListener() {
                @Override
                public void callback(boolean result) {
                    closeProgressDialog();
                    if (result) {
                        Toast.makeText(ExpensesActivity.this, "File Downloaded Successfully", Toast.LENGTH_LONG).show();
                        // Before Lollipop the file is handed to any app that handles ACTION_VIEW
                        // with the PDF type. On later versions the in-app image or PDF viewer is
                        // chosen by the ".pdf" extension.
                        if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.LOLLIPOP) {
                            Uri uri = Uri.fromFile(attachmentFile);
                            Intent intent = new Intent(Intent.ACTION_VIEW);
                            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            intent.setDataAndType(uri, "application/pdf");
                            startActivity(intent);
                        } else {
                            Intent intent;
                            if (!attachmentFile.getName().trim().toLowerCase().endsWith(".pdf")) {
                                intent = new Intent(ExpensesActivity.this, ImageViewActivity.class);
                            } else {
                                intent = new Intent(ExpensesActivity.this, PdfViewActivity.class);
                            }
                            intent.putExtra("path", attachmentFile.getAbsolutePath());
                            intent.putExtra("type", category);
                            startActivity(intent);
                        }
                    } else {
                        Toast.makeText(ExpensesActivity.this, "Failed to Download", Toast.LENGTH_LONG).show();
                    }
                }
            });
        } else {
            if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.LOLLIPOP) {
                Uri uri = Uri.fromFile(attachmentFile);
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                intent.setDataAndType(uri, "application/pdf");
                startActivity(intent);
            } else {
                Intent intent;
                // Same extension test as in the download branch; the absolute path and the file
                // name have the same ending.
                if (!attachmentFile.getAbsolutePath().trim().toLowerCase().endsWith(".pdf")) {
                    intent = new Intent(ExpensesActivity.this, ImageViewActivity.class);
                } else {
                    intent = new Intent(ExpensesActivity.this, PdfViewActivity.class);
                }
                intent.putExtra("path", attachmentFile.getAbsolutePath());
                intent.putExtra("type", category);
                startActivity(intent);
            }
        }
    }

    private void getDescription() {
        // Every branch of callBackGetDiscription closes this dialog.
        createProgressDialog("getting Descriptions...please wait");
        GetDescriptionRequest descriptionRequest = new GetDescriptionRequest();
        // The company_id preference must hold numeric text, since it is parsed to an int here.
        descriptionRequest.CompanyId = Integer.parseInt(PreferenceUtil.fetchPrefString(this, "login_details", "company_id"));
        descriptionRequest.Type = "Expenses";
        // The token is sent with a "bearer " prefix. The call is kept in a field so that onStop
        // can cancel it.
        descriptionCall = Retrofit2Client.getInstance().getExploreService().getDescription("bearer " + PreferenceUtil.fetchPrefString(this, "login_details", "token"), descriptionRequest);
        descriptionCall.enqueue(callBackGetDiscription);
    }

    private void addExpenseToServerApiCall() {
        // After an upload, the dialog already showing stays open, because createProgressDialog
        // does nothing while one exists.
        createProgressDialog("Uploading Details...please wait");
        ExpenseList expenseList = new ExpenseList();
        // A single-element list is sent, and the callback reads element 0 of the reply.
        ArrayList<Expense> list = new ArrayList<>();
        list.add(expense);
        expenseList.setExpenses(list);
        expenseCall = Retrofit2Client.getInstance().getExploreService().addExpenses("bearer " + PreferenceUtil.fetchPrefString(ExpensesActivity.this, "login_details", "token"), expenseList);
        expenseCall.enqueue(callback);
    }

    public void datepicker() {
        Calendar c = Calendar.getInstance();
        // The picker opens on today's date, not on the current paidDate; the chosen date goes to
        // PaidDateSetListener.
        datePickerDialog = new DatePickerDialog(this, new PaidDateSetListener(this), c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH));
        datePickerDialog.show();
    }

    public void deleteAttachment() {
        // Confirming runs RemoveAttachmentListener; declining runs DismissListener, which only
        // closes the dialog.
        Util.alertDialogShow(this, "Do you want to remove the attachment?", new RemoveAttachmentListener(this), new DismissListener(this));
    }

    /**
     * Returns the display form and stores the storage form in paidDate. Both are formatted from
     * the same Date, so they always name the same day.
     */
    private String getCurrentDate() {
        SimpleDateFormat displayFormat = new SimpleDateFormat("dd MMM yyyy");
        SimpleDateFormat storageFormat = new SimpleDateFormat("yyyy-MM-dd");
        Calendar c = Calendar.getInstance();
        Date date = c.getTime();
        paidDate = storageFormat.format(date);
        return displayFormat.format(date);
    }

    @OnTextChanged(value = R.id.quantity, callback = OnTextChanged.Callback.AFTER_TEXT_CHANGED)
    public void quantityAfterEditTextChanged() {
        // A lone "." is skipped, so typing a leading point does not rewrite amount. For example,
        // quantity "3" with per "0.25" writes ".75".
        if (!quantity.getText().toString().equals(".")) {
            String am = df2.format(calculateAmount());
            amount.setText(".0".equals(am) ? "" : am);
        }
        // After the first touch every change records "Units". The amount update above also fires
        // the amount watcher.
        if (userInteraction) {
            updatedFields.add("Units");
            changeCount++;
        }
    }

    @OnTextChanged(value = R.id.per, callback = OnTextChanged.Callback.AFTER_TEXT_CHANGED)
    public void perAfterEditTextChanged() {
        // Same as for quantity: the amount is recomputed unless per is a lone ".", and after the
        // first touch the change is recorded as "PER".
        if (!per.getText().toString().equals(".")) {
            String am = df2.format(calculateAmount());
            amount.setText(".0".equals(am) ? "" : am);
        }
        if (userInteraction) {
            updatedFields.add("PER");
            changeCount++;
        }
    }

    @OnTextChanged(value = R.id.amount, callback = OnTextChanged.Callback.AFTER_TEXT_CHANGED)
    public void amountAfterEditTextChanged() {
        // This also fires when the quantity or per watchers rewrite amount, so after the first
        // touch those edits record "Amount" as well.
        if (userInteraction) {
            updatedFields.add("Amount");
            changeCount++;
        }
    }

    @OnTextChanged(value = R.id.city, callback = OnTextChanged.Callback.AFTER_TEXT_CHANGED)
    public void cityAfterEditTextChanged() {
        if (userInteraction) {
            updatedFields.add("City");
            changeCount++;
        }
    }

    @OnTextChanged(value = R.id.state, callback = OnTextChanged.Callback.AFTER_TEXT_CHANGED)
    public void stateAfterEditTextChanged() {
        if (userInteraction) {
            updatedFields.add("State");
            changeCount++;
        }
    }

    @OnTextChanged(value = R.id.notes, callback = OnTextChanged.Callback.AFTER_TEXT_CHANGED)
    public void notesAfterEditTextChanged() {
        // Notes are recorded under "Description", the same name that descriptionItemSelected
        // records.
        if (userInteraction) {
            updatedFields.add("Description");
            changeCount++;
        }
    }

    /**
     * The date text changes through the date listeners, so a picked date is recorded as "PaidDate"
     * after the first touch.
     */
    @OnTextChanged(value = R.id.expense_date, callback = OnTextChanged.Callback.AFTER_TEXT_CHANGED)
    public void paidDateAfterEditTextChanged() {
        if (userInteraction) {
            updatedFields.add("PaidDate");
            changeCount++;
        }
    }

    @OnTextChanged(value = R.id.check_number, callback = OnTextChanged.Callback.AFTER_TEXT_CHANGED)
    public void checkNumberAfterEditTextChanged() {
        if (userInteraction) {
            updatedFields.add("CheckNumber");
            changeCount++;
        }
    }

    @OnTextChanged(value = R.id.loadNumber, callback = OnTextChanged.Callback.AFTER_TEXT_CHANGED)
    public void loadNumberAfterEditTextChanged() {
        if (userInteraction) {
            updatedFields.add("LoadNumber");
            changeCount++;
        }
    }

    /**
     * An empty field counts as 0, and a lone "." in either field makes the result 0.0. For
     * example, quantity "" with per "9" gives 0.0. As a side effect, units and perValue are
     * overwritten with the trimmed text.
     */
    private Double calculateAmount() {
        perValue = per.getText().toString().trim();
        units = quantity.getText().toString().trim();
        if (!perValue.equals(".") && !units.equals(".")) {
            // These locals hide the fields of the same names, which is why the reads below use
            // this.
            double per = 0, units = 0;
            if (this.units.length() > 0) {
                units = Double.valueOf(this.units);
            }
            if (this.perValue.length() > 0) {
                per = Double.valueOf(this.perValue);
            }
            return per * units;
        } else {
            return 0.0;
        }
    }

    /**
     * Resetting the field to null lets the next createProgressDialog build a new dialog.
     */
    private void closeProgressDialog() {
        if (progressDialog != null) {
            progressDialog.dismiss();
            progressDialog = null;
        }
    }

    /**
     * At most one dialog exists at a time; a message passed while one is showing is ignored.
     */
    private void createProgressDialog(String message) {
        if (progressDialog == null) {
            progressDialog = new ProgressDialog(this);
            progressDialog.setMessage(message);
            progressDialog.setCancelable(false);
            progressDialog.show();
        }
    }

    /**
     * On success, the first expense of the reply is stored locally with the flag "false": an edit
     * updates the row found by expenseId and hasId, a new expense is inserted. Then the local
     * attachment copy is deleted and the screen closes. Any other reply re-enables submit.
     */
    private Callback<ExpenseList> callback = new Callback<ExpenseList>() {
        @Override
        public void onResponse(Call<ExpenseList> call, Response<ExpenseList> response) {
            if (response.isSuccessful() && response.body() != null) {
                if (modify) {
                    ExpenseList expenseList = response.body();
                    Expense expense = expenseList.getExpenses().get(0);
                    db.updateExpenseData(expense, "false", expenseId, hasId);
                    toastMessage("Updated Successfully");
                } else {
                    ExpenseList expenseList = response.body();
                    Expense expense = expenseList.getExpenses().get(0);
                    db.insertExpenseData(expense, "false");
                    toastMessage("inserted Successfully");
                }
                // Once the server has the record, the local copy is removed; viewAttachment
                // downloads it again when it is needed.
                if (attachmentFile != null) {
                    attachmentFile.delete();
                }
                closeProgressDialog();
                finish();
            } else {
                toastMessage("failed to update");
                submit_btn.setEnabled(true);
                closeProgressDialog();
            }
        }

        @Override
        public void onFailure(Call<ExpenseList> call, Throwable t) {
            toastMessage("failed to update");
            submit_btn.setEnabled(true);
            closeProgressDialog();
        }
    };

    @OnCheckedChanged(R.id.chk_need_reimbersement)
    public void needReimbersementOnCheckedChanged() {
        // Checking or unchecking after the first touch records "NeedReimbursement".
        if (userInteraction) {
            updatedFields.add("NeedReimbursement");
            changeCount++;
        }
    }

    /**
     * Every outcome ends by loading the cached table, so the spinner is filled both online and
     * offline; only a successful reply is first written into that table.
     */
    private final Callback<List<GetDescriptionResponse>> callBackGetDiscription = new Callback<List<GetDescriptionResponse>>() {
        @Override
        public void onResponse(Call<List<GetDescriptionResponse>> call, Response<List<GetDescriptionResponse>> response) {
            if (response.isSuccessful()) {
                db.insertExpenseDescription(response.body());
                loaddescriptiondata(db.getExpenseDescription());
                closeProgressDialog();
            } else {
                closeProgressDialog();
                loaddescriptiondata(db.getExpenseDescription());
            }
        }

        @Override
        public void onFailure(Call<List<GetDescriptionResponse>> call, Throwable t) {
            closeProgressDialog();
            loaddescriptiondata(db.getExpenseDescription());
        }
    };

    /**
     * Entries that are null or have an empty name are skipped. For example, names Fuel, "", Toll
     * give descriptions [Fuel, Toll] and the array [Fuel, Toll, Select Category]; getCount is 2
     * and index 2 is selected.
     */
    public void loaddescriptiondata(ArrayList<Descriptions> descriptionList) {
        descriptionNames.clear();
        descriptions.clear();
        for (Descriptions name : descriptionList) {
            if (name != null) {
                if (name.getName().length() > 0) {
                    descriptions.add(name);
                    descriptionNames.add(name.getName());
                }
            }
        }

        // The placeholder goes last, so hiding it through getCount leaves positions aligned with
        // descriptions.
        descriptionNames.add("Select Category");
        String desc_names[] = new String[descriptionNames.size()];
        for (int i = 0; i < descriptionNames.size(); i++) {
            desc_names[i] = descriptionNames.get(i);
        }

        // Initializing an ArrayAdapter; the trailing "Select Category" entry is hidden from the list
        descriptionAdapter = new ArrayAdapter<String>(this, R.layout.textview_spinner_item2, desc_names) {
            @Override
            public int getCount() {
                return desc_names.length - 1; // Truncate the list
            }
        };
        descriptionAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spn_description.setAdapter(descriptionAdapter);
        // Selecting the hidden placeholder leaves no category chosen until setDescription runs or
        // the user picks one.
        spn_description.setSelection(desc_names.length - 1);
        if (modify) {
            setDescription();
        }
    }

    /**
     * Selects the entry whose id equals descriptionId and takes its name as category. When no id
     * matches, the placeholder stays selected and category is left unchanged.
     */
    public void setDescription() {
        if (descriptions.size() > 0) {
            for (int d = 0; d < descriptions.size(); d++) {
                Descriptions descriptions_item = descriptions.get(d);
                if (descriptions_item.getId() == descriptionId) {
                    spn_description.setSelection(d);
                    category = descriptions_item.getName();
                    descriptionId =  descriptions_item.getId();
                    break;
                }
            }
        }
    }

    @OnItemSelected(R.id.spn_description)
    public void descriptionItemSelected(AdapterView<?> parent, View view, int position, long id) {
        // position indexes descriptions directly because both lists were filled in the same order;
        // the pick is recorded as "Description".
        if (userInteraction) {
            Descriptions descriptions_item = descriptions.get(position);
            descriptionId =  descriptions_item.getId();
            category = descriptions_item.getName();
            updatedFields.add("Description");
            changeCount++;
        }
    }

    @OnItemSelected(callback = OnItemSelected.Callback.ITEM_SELECTED, value = R.id.spn_pay_type)
    public void payTypeItemSelected(AdapterView<?> parent, View view, int position, long id) {
        if (userInteraction) {
            // Position 0, a "cash" entry or an empty entry disables and clears the check-number
            // field. Any other entry enables it and moves focus there.
            if (parent.getSelectedItemPosition() > 0) {
                if ("cash".equalsIgnoreCase(parent.getItemAtPosition(position).toString()) || TextUtils.isEmpty(parent.getItemAtPosition(position).toString())) {
                    check_number.clearFocus();
                    check_number.setEnabled(false);
                    check_number.setText("");
                } else {
                    check_number.setEnabled(true);
                    if (userInteraction) {
                        check_number.requestFocus();
                    }
                }
            } else {
                check_number.clearFocus();
                check_number.setEnabled(false);
                check_number.setText("");
            }
            updatedFields.add("PayType");
            changeCount++;
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Pairs with the registration in onResume, so each receiver registered is also
        // unregistered.
        unregisterReceiver(receiver);
    }

    @Override
    public void onResume() {
        super.onResume();
        // A new receiver for the "activity_intent" action is created on each resume.
        receiver = new ActivityRecognitionReceiver();
        IntentFilter filter = new IntentFilter("activity_intent");
        registerReceiver(receiver, filter);
    }

    @Override
    public void onDateSet(DatePicker datePicker, int year, int month, int day) {
        // Shows the date as day / month / year with a one-based month and leaves paidDate
        // unchanged. For example, (2023, 2, 5) shows "5 / 3 / 2023".
        expense_date.setText(day + " / " + (month + 1) + " / " + year);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            // The toolbar arrow goes through the same discard check as the back key.
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        // After any recorded edit, leaving needs confirmation; "yes" finishes without saving and
        // "no" just closes the prompt.
        if (changeCount > 0) {
            Util.alertDialogShow(this, "Do you want to discard the changes?",
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            finish();
                        }
                    },
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        // Pending requests are cancelled when the screen stops; a cancelled description call falls
        // back to the cached list through onFailure.
        if (expenseCall != null) {
            expenseCall.cancel();
        }
        if (descriptionCall != null) {
            descriptionCall.cancel();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (expenseCall != null) {
            expenseCall.cancel();
        }
        // The dialog is dismissed here so it does not outlive the activity.
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    /**
     * Call when date set
     */
    public static class PaidDateSetListener implements DatePickerDialog.OnDateSetListener {
        /**
         * Holds the activity so the picked date can update paidDate and the date field.
         */
        public final ExpensesActivity activity;

        public PaidDateSetListener(ExpensesActivity expensesActivity) {
            this.activity = expensesActivity;
        }

        @Override
        public void onDateSet(DatePicker datePicker, int year, int monthOfYear, int dayOfMonth) {
            // The month arrives zero-based and no part is zero-padded. For example, (2023, 2, 5)
            // gives "2023-3-5" before it is converted for display.
            this.activity.paidDate = year + "-" + (monthOfYear + 1) + "-" + dayOfMonth;
            this.activity.expense_date.setText(Util.convertDateFormat(this.activity.paidDate, "yyyy-MM-dd", "dd MMM yyyy"));
        }
    }

    /**
     * Clears the current attachment and marks the file image as changed
     */
    public static class RemoveAttachmentListener implements DialogInterface.OnClickListener {
        public final ExpensesActivity activity;

        public RemoveAttachmentListener(ExpensesActivity expensesActivity) {
            this.activity = expensesActivity;
        }

        /**
         * When editing an existing local file, the file is deleted and the attachment cleared only if
         * deletion succeeds. Otherwise the attachment is just cleared. When editing, FileImage is
         * recorded as changed and fileImage ends empty once the attachment is cleared.
         */
        @Override
        public void onClick(DialogInterface dialog, int which) {
            if (this.activity.attachmentFile != null && this.activity.attachmentFile.exists() && this.activity.modify) {
                if (this.activity.attachmentFile.delete()) {
                    this.activity.updatedFields.add("FileImage");
                    this.activity.changeCount++;
                    this.activity.fileName = null;
                    this.activity.attachmentFile = null;
                    this.activity.fileImage = null;
                    this.activity.attachment_btn.setVisibility(View.VISIBLE);
                    this.activity.document_ll.setVisibility(View.INVISIBLE);
                }
            } else {
                // For a new expense, the empty fileImage makes submit skip the upload even though
                // isImageCaptured stays true.
                this.activity.fileName = "";
                this.activity.attachmentFile = null;
                this.activity.fileImage = "";
                this.activity.attachment_btn.setVisibility(View.VISIBLE);
                this.activity.document_ll.setVisibility(View.INVISIBLE);
            }
            // After a successful delete in edit mode both blocks run, so the set keeps a single
            // "FileImage" entry while changeCount rises by two.
            if (this.activity.modify && this.activity.attachmentFile == null) {
                this.activity.updatedFields.add("FileImage");
                this.activity.changeCount++;
                this.activity.fileImage = "";
            }
        }
    }

    /**
     * Dismisses the dialog
     **/
    public static class DismissListener implements DialogInterface.OnClickListener {

        /**
         * The argument is not kept; this listener only closes the dialog.
         */
        public DismissListener(ExpensesActivity expensesActivity) {
        }

        @Override
        public void onClick(DialogInterface dialog, int which) {
            dialog.dismiss();
        }
    }
}
