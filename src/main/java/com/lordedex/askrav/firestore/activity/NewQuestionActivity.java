/*
 * Screen where a user writes a question and stores it in Firestore. On create it launches
 * SignInUserActivity when the current user is anonymous and no sign-in is already in progress. On
 * submit it validates the fields, signs in anonymously if there is no Firebase user, then fetches
 * the FCM token. In one transaction it then writes the question, its first conversation message
 * and, when a token exists, a push-token document. A ViewFlipper then shows the done page (child
 * 1) or the error page (child 2), while a progress dialog covers the wait between submit and the
 * outcome.
 */
package com.lordedex.askrav.firestore.activity;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ViewFlipper;

import androidx.core.content.ContextCompat;
import androidx.lifecycle.ViewModelProvider;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.android.material.snackbar.Snackbar;
import com.google.firebase.auth.AuthResult;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.firestore.DocumentReference;
import com.google.firebase.firestore.FirebaseFirestore;
import com.google.firebase.iid.FirebaseInstanceId;
import com.lordedex.R;
import com.lordedex.askrav.DataBase;
import com.lordedex.askrav.UserManagement;
import com.lordedex.askrav.activity.SignInUserActivity;
import com.lordedex.askrav.firestore.viewmodel.MainActivityViewModel;
import com.lordedex.askrav.model.Conversation;
import com.lordedex.askrav.model.Question;
import com.lordedex.lib.BaseActivity;
import com.lordedex.utils.FlavorUtils;
import com.lordedex.utils.IntentUtils;
import com.lordedex.utils.NetworkValidatorKt;

import java.util.HashMap;
import java.util.Map;

import kotlin.Unit;

/**
 * NewQuestionActivity
 * <p>
 * This activity concerns creating a new question and adding it to the Firestore database.
 * <p>
 * When anonymous sign in fails, the user sees an error view.
 */
public class NewQuestionActivity extends BaseActivity {

    /**
     * Request code for the SignInUserActivity launch; onActivityResult matches on it to clear the
     * signing-in flag.
     */
    private static final int RC_SIGN_IN = 9001;
    /**
     * Multiline-mode cleanup applied to the subject and the content. It drops whitespace at the
     * start of each line, blank lines included, and every non-newline whitespace character
     * followed by whitespace or a line end. It also drops whitespace at the end of the text. For
     * example "a  b \n\n c" becomes "a b\nc".
     */
    private static final String REMOVE_EXTRA_SPACES_AND_LINES_REGEX = "(?m)(^\\s+|[\\s&&[^\\n]](?=\\s|$)|\\s+\\z)";
    private static final String TAG = "NewQuestionActivity";

    private View mSubmitButton;
    private ViewFlipper mViewFlipper;
    private EditText fieldSubject;
    private EditText fieldContent;
    private CheckBox urgentQuestion;
    private CheckBox publishIt;

    private MainActivityViewModel mViewModel;

    private FirebaseAuth mAuth;

    private FirebaseFirestore mDatabase;

    /**
     * Localized required-field message, loaded in onCreate and shown by allFieldsAreValid; being
     * static, it holds the value from the most recently created instance.
     */
    private static String REQUIRED;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        REQUIRED = getString(R.string.required);

        mDatabase = FirebaseFirestore.getInstance();
        mAuth = FirebaseAuth.getInstance();

        setContentView(R.layout.ask_rav_new_question);

        // Obtained through ViewModelProvider so the same instance, and with it the signing-in
        // flag, survives configuration changes; it must exist before shouldStartSignIn reads it.
        mViewModel = new ViewModelProvider(this).get(MainActivityViewModel.class);

        // Runs after setContentView, since the findViewById calls inside would otherwise find no
        // views.
        initViews();

        // Start sign in while the user is still anonymous.
        if (shouldStartSignIn()) {
            startSignIn();
        }
    }

    /**
     * Shared by the back and done buttons; both close the screen.
     */
    private View.OnClickListener finishListener = new View.OnClickListener(){

        public void onClick(View view){
            finish();
        }
    };

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Clears the flag whatever the result code, so a cancelled sign-in does not block a later
        // launch.
        if (requestCode == RC_SIGN_IN) {
            mViewModel.setIsSigningIn(false);
        }
    }

    private void startSignIn() {
        Intent intent = new Intent(this, SignInUserActivity.class);
        // Tells SignInUserActivity which screen launched it, by this class's simple name.
        intent.putExtra(SignInUserActivity.METHOD_EXTRA, NewQuestionActivity.class.getSimpleName());
        startActivityForResult(intent, RC_SIGN_IN);

        // Set right after launching, so a recreated activity sees the sign-in in progress and does
        // not launch it again.
        mViewModel.setIsSigningIn(true);
    }

    private boolean shouldStartSignIn() {
        return (!mViewModel.getIsSigningIn() && UserManagement.isAnonymous());
    }

    private void initViews() {
        mViewFlipper = findViewById(R.id.container);

        fieldSubject = findViewById(R.id.field_subject);
        fieldContent = findViewById(R.id.field_content);
        urgentQuestion = findViewById(R.id.urgent_question);
        publishIt = findViewById(R.id.publish_it);

        mSubmitButton = findViewById(R.id.send_form);
        // Nothing happens unless validation passes. With a Firebase user the form goes straight to
        // sendForm; otherwise signIn first creates an anonymous user and then sends.
        mSubmitButton.setOnClickListener(view -> {
            if (allFieldsAreValid()) {
                if (mAuth.getCurrentUser() != null) {
                    showProgressDialog();
                    sendForm();
                } else {
                    signIn();
                }
            }
        });

        View back = findViewById(R.id.back);
        back.setOnClickListener(finishListener);

        View done = findViewById(R.id.done);
        done.setOnClickListener(finishListener);

        View contactUs = findViewById(R.id.contact_us);
        contactUs.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                IntentUtils.contactMe(v.getContext());
                finish();
            }
        });

        View container = findViewById(R.id.ask_rav_container);
        // Network monitoring is registered only on API 21 and above; the second callback posts a
        // long network-error snackbar on the container 400 ms later.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            NetworkValidatorKt.registerNetworkChanges(
                    this,
                    () -> {
                        return null;
                    },
                    () -> {
                        container.postDelayed(() -> Snackbar.make(container, R.string.network_eror, Snackbar.LENGTH_LONG)
                                        .setAction(R.string.retry, view -> {
                                            Log.d("Network error", "Retry");
                                        }).setActionTextColor(ContextCompat.getColor(container.getContext(), R.color.gold))
                                        .show(),
                                400);
                        System.out.println("not connected");
                        return Unit.INSTANCE;
                    });
        }
    }

    private void signIn() {
        // Sign in to Firebase with anonymous sign in
        showProgressDialog();

        // The listener is bound to this activity, so it is dropped when the activity stops. The
        // progress dialog shown above is hidden either by showErrorView or by sendForm's
        // transaction listener.
        mAuth.signInAnonymously()
                .addOnCompleteListener(this, new OnCompleteListener<AuthResult>() {
                    @Override
                    public void onComplete(Task<AuthResult> task) {
                        if (task.isSuccessful()) {
                            // Sign in success, send the form
                            Log.d(TAG, "signUp:success");
                            sendForm();
                        } else {
                            // If sign in fails, show the error view.
                            showErrorView(task);
                        }
                    }
                });
    }

    private void showErrorView(Task<AuthResult> task) {
        hideProgressDialog();
        Log.e(TAG, "signIn:failure", task.getException());
        // Child 2 is the error page, also shown when the question transaction fails.
        mViewFlipper.setDisplayedChild(2);
    }

    private void sendForm() {

        // Get FCM registration token.

        FirebaseInstanceId.getInstance().getInstanceId().addOnCompleteListener(task -> {
            // If the token fetch fails, the token stays empty and the question is still saved,
            // only without the push-token document.
            String token = "";
            if (task.isSuccessful()) {
                token = task.getResult().getToken();
                Log.d(TAG, "FCM token retrieved");
            }
            // Copied into an effectively final variable so the transaction lambda can capture it.
            String finalToken = token;

            // The new document id is generated once here, outside the transaction function, so if
            // Firestore reruns that function it writes the same question document.
            DocumentReference questionsRef = mDatabase.collection(DataBase.QUESTIONS).document();
            mDatabase.runTransaction(transaction -> {

                String uid = UserManagement.getUid();
                String authorEmail = UserManagement.getEmail();
                String authorName = UserManagement.getName();

                // The cleaned content is stored both as the question body and as the first
                // conversation message.
                String editedContent = fieldContent.getText().toString().replaceAll(REMOVE_EXTRA_SPACES_AND_LINES_REGEX,"");

                Conversation conversation = new Conversation(uid,0,0,authorName,editedContent);

                // The fourth argument is the string behind the resource id that FlavorUtils
                // returns for this context.
                Question question = new Question(uid, authorName, authorEmail,
                        getString(FlavorUtils.INSTANCE.getNusahName(this)),
                        fieldSubject.getText().toString().replaceAll(REMOVE_EXTRA_SPACES_AND_LINES_REGEX,""),
                        editedContent,
                        urgentQuestion.isChecked(),
                        publishIt.isChecked());

                transaction.set(questionsRef, question);

                // The conversation gets its own generated id in a subcollection under the
                // question.
                transaction.set(questionsRef.collection(DataBase.CONVERSATIONS).document(), conversation);

                if(!TextUtils.isEmpty(finalToken)){
                    Map<String, Object> data = new HashMap<>();
                    data.put("PushToken", finalToken);
                    // Stored under the question and keyed by the user id, with the token in a
                    // field named PushToken.
                    transaction.set(questionsRef.collection(DataBase.PUSH_NOTIFICATIONS).document(uid), data);
                }

                // The transaction yields no value; the listener below only checks whether it
                // succeeded.
                return null;
            }).addOnCompleteListener(transactionTask -> {
                // The done page only once the question is stored; a failed transaction shows the
                // error page.
                hideProgressDialog();
                mViewFlipper.setDisplayedChild(transactionTask.isSuccessful() ? 1 : 2);
            });
        });
    }
    /**
     * Checks that the subject and the content are filled in,
     * marking the first empty field as required.
     */
    private boolean allFieldsAreValid() {
        // Text of only whitespace fails too, since the regex cleanup would store it empty.
        if (TextUtils.isEmpty(fieldSubject.getText().toString().trim())) {
            // The subject is checked first, so when both fields are empty only the subject shows
            // the error.
            fieldSubject.setError(REQUIRED);
            return false;
        }

        if (TextUtils.isEmpty(fieldContent.getText().toString().trim())) {
            fieldContent.setError(REQUIRED);
            return false;
        }

        return true;
    }
}
