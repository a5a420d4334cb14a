/*
 * Exercises the screen for sending a question. Empty fields are refused. A filled form writes the
 * question, its first conversation entry and the user's push token to Firestore, then flips to the
 * done page. A failing transaction flips to the error page, and a lost network shows a snackbar.
 * Before each test the store is pointed at an empty JSON file and the user is signed out.
 * openSignedIn then goes through the sign-in activity that the screen starts for a result.
 */
package com.lordedex.askrav

import android.app.Activity
import android.app.Application
import android.content.Context
import android.net.ConnectivityManager
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.EditText
import android.widget.TextView
import android.widget.ViewFlipper
import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.firestore.DocumentSnapshot
import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.Tasks
import com.google.firebase.firestore.FirebaseFirestore
import com.google.firebase.firestore.FirebaseFirestoreException
import com.google.firebase.firestore.Transaction
import com.google.firebase.iid.FirebaseInstanceId
import com.lordedex.R
import com.lordedex.askrav.activity.SignInUserActivity
import com.lordedex.askrav.firestore.activity.NewQuestionActivity
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import java.io.File
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class NewQuestionActivityTest {
    private val app: Application = RuntimeEnvironment.getApplication()

    @Before
    fun emptyStore() {
        // The temporary file holds an empty JSON object. Its path goes into the siddur.firestore
        // system property, so each test starts with no documents.
        val file = File.createTempFile("firestore", ".json").apply { writeText("{}"); deleteOnExit() }
        System.setProperty("siddur.firestore", file.path)
        // Signing out here and in tearDown makes every test begin without a user, so the screen
        // asks for a sign-in.
        FirebaseAuth.getInstance().signOut()
    }

    @After
    fun tearDown() {
        System.clearProperty("siddur.firestore")
        FirebaseAuth.getInstance().signOut()
    }

    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    /** Opens the screen; it asks for a sign-in, which the sign-in screen does and returns. */
    private fun openSignedIn(): NewQuestionActivity {
        val activity = Robolectric.buildActivity(NewQuestionActivity::class.java).setup().get()
        // Opened without a user, the screen must have started SignInUserActivity for a result.
        val signIn = shadowOf(activity).nextStartedActivityForResult
        assertEquals(SignInUserActivity::class.java.name, signIn.intent.component!!.className)
        // Running the sign-in activity with the same intent signs in and finishes it with
        // RESULT_OK, as checked below.
        val signInActivity = Robolectric.buildActivity(SignInUserActivity::class.java, signIn.intent).setup().get()
        idle()
        assertTrue(signInActivity.isFinishing)
        assertEquals(Activity.RESULT_OK, shadowOf(signInActivity).resultCode)
        // The result is delivered back by hand, with no data, because Robolectric does not pass
        // results between the two activities itself.
        shadowOf(activity).receiveResult(signIn.intent, Activity.RESULT_OK, null)
        return activity
    }

    private fun documents(path: String): List<DocumentSnapshot> {
        // The query completes only once the main looper runs, so the idle comes before reading the
        // result; reading the result of a failed task throws.
        val task = FirebaseFirestore.getInstance().collection(path).get()
        idle()
        return task.result.documents
    }

    @Test
    fun anEmptySubjectOrContentIsRefusedAndNothingIsWritten() {
        val activity = openSignedIn()
        val subject = activity.findViewById<EditText>(R.id.field_subject)
        val content = activity.findViewById<EditText>(R.id.field_content)

        // With both fields empty, the subject is checked first and gets the required error.
        activity.findViewById<View>(R.id.send_form).performClick()
        idle()
        assertEquals(activity.getString(R.string.required), subject.error)

        // Once a subject is set, the second click reaches the content check.
        subject.setText("שבת")
        activity.findViewById<View>(R.id.send_form).performClick()
        idle()
        assertEquals(activity.getString(R.string.required), content.error)
        assertTrue(documents(DataBase.QUESTIONS).isEmpty())
        // The flipper stays on page 0, the form.
        assertEquals(0, activity.findViewById<ViewFlipper>(R.id.container).displayedChild)
    }

    @Test
    fun aFilledFormWritesTheQuestionItsConversationAndPushTokenAndShowsTheDonePage() {
        val activity = openSignedIn()
        val uid = FirebaseAuth.getInstance().currentUser!!.uid
        // The leading and trailing spaces must be trimmed from the stored subject.
        activity.findViewById<EditText>(R.id.field_subject).setText("  הדלקת נרות  ")
        // The content is trimmed and its run of blank lines collapses to one newline; for example,
        // "  A\n\n\nB  " is stored as "A\nB".
        activity.findViewById<EditText>(R.id.field_content).setText("  מתי מדליקים?\n\n\nבערב שבת  ")
        activity.findViewById<CheckBox>(R.id.urgent_question).isChecked = true

        activity.findViewById<View>(R.id.send_form).performClick()
        idle()

        val question = documents(DataBase.QUESTIONS).single()
        assertEquals(uid, question.getString("uid"))
        assertEquals("הדלקת נרות", question.getString("subject"))
        assertEquals("מתי מדליקים?\nבערב שבת", question.getString("content"))
        assertEquals(true, question.get("urgent"))
        // A new question is stored with publish set to false.
        assertEquals(false, question.get("publish"))
        val questionPath = question.reference.path
        // The conversations subcollection under the question holds one entry with the same cleaned
        // content.
        assertEquals("מתי מדליקים?\nבערב שבת", documents("$questionPath/${DataBase.CONVERSATIONS}").single().getString("content"))
        // The instance-id task is read after the idle, so its token can be compared with the
        // stored PushToken.
        val tokenTask = FirebaseInstanceId.getInstance().instanceId
        idle()
        val push = documents("$questionPath/${DataBase.PUSH_NOTIFICATIONS}").single()
        // The push-notification document is keyed by the user's uid.
        assertEquals(uid, push.id)
        assertEquals(tokenTask.result.token, push.getString("PushToken"))
        // Page 1 of the flipper is the done page.
        assertEquals(1, activity.findViewById<ViewFlipper>(R.id.container).displayedChild)
    }

    /** A store whose transactions fail, as on a lost connection. */
    @Implements(FirebaseFirestore::class)
    class FailingTransactions {
        /**
         * Replaces runTransaction on FirebaseFirestore with a task that has already failed,
         * whatever function is passed. The instrumentedPackages entry in the test's Config lets
         * Robolectric apply this shadow to a class outside the Android framework.
         */
        @Implementation
        fun <T> runTransaction(updateFunction: Transaction.Function<T>): Task<T> =
            Tasks.forException(FirebaseFirestoreException("unavailable", FirebaseFirestoreException.Code.NOT_FOUND))
    }

    @Test
    @Config(shadows = [FailingTransactions::class], instrumentedPackages = ["com.google.firebase.firestore"])
    fun aFailedSendShowsTheErrorPage() {
        val activity = openSignedIn()
        activity.findViewById<EditText>(R.id.field_subject).setText("שבת")
        activity.findViewById<EditText>(R.id.field_content).setText("מתי?")

        activity.findViewById<View>(R.id.send_form).performClick()
        idle()

        // Page 2 is the error page, reached when the transaction task fails.
        assertEquals(2, activity.findViewById<ViewFlipper>(R.id.container).displayedChild)
    }

    @Test
    fun aLostNetworkShowsTheSnackbar() {
        // No sign-in is needed here; the network callback is registered when the screen is built.
        val activity = Robolectric.buildActivity(NewQuestionActivity::class.java).setup().get()
        val connectivity = activity.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        // Every registered network callback is told that the active network was lost.
        shadowOf(connectivity).networkCallbacks.forEach { it.onLost(connectivity.activeNetwork!!) }
        // Advancing the clock by 500 ms lets delayed work, such as showing the snackbar, run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500))

        val message = activity.getString(R.string.network_eror)
        assertTrue(texts(activity.findViewById(R.id.ask_rav_container)).contains(message))
    }

    /**
     * Collects the text of every TextView in the tree, depth-first.
     */
    private fun texts(view: View): List<CharSequence> = when (view) {
        is TextView -> listOf(view.text)
        is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
        else -> emptyList()
    }
}
