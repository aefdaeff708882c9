/*
 * Walks the body-signs screens: entering people, choosing one for a check, running it, saving it,
 * and reading it back from the history. The outcome is checked both on screen and through SQL on
 * T_Personal and T_Detection via TestApp.column. Screens opened for a result are answered by the
 * answer helper, which replays their result into the caller as Android would. The second test
 * seeds rows directly and deletes through swipe menus, so that later rows are found by their
 * stored IDs rather than their list positions.
 */
package com.britera.sensedevice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.baoyz.swipemenulistview.SwipeMenuListView;
import com.smart.yijiasmarthouse.R;
import com.smart.yijiasmarthouse.db.DBHelper;
import com.smart.yijiasmarthouse.testing.Hosts;
import com.smart.yijiasmarthouse.testing.Nav;
import com.smart.yijiasmarthouse.testing.Screens;
import com.smart.yijiasmarthouse.testing.TestApp;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.List;

/** Body signs: people entered, a check run for one of them, its results kept and read back. */
@RunWith(RobolectricTestRunner.class)
public class BodySignsTest {

    /**
     * The Robolectric application, used for intents and for DBHelper.
     */
    private final Context app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        // Resets the app's state so each test starts from an empty person table.
        TestApp.reset();
    }

    /**
     * Reads the four result fields in the fixed order weight, BMI, high pressure, temperature,
     * matching the lists the tests compare with.
     */
    private static List<String> results(Activity a) {
        return Arrays.asList(Screens.text(a, R.id.info_weight), Screens.text(a, R.id.info_BMI), Screens.text(a, R.id.info_high_pressure),
                Screens.text(a, R.id.info_temperature));
    }

    /** The screen the activity started for a result, opened; its answer goes back as Android would. */
    private static void answer(Activity caller, Activity callee) {
        // Takes the next activity the caller started for a result, and fails unless it is the
        // callee's class.
        Intent request = shadowOf(caller).getNextStartedActivityForResult().intent;
        assertEquals(callee.getClass().getName(), request.getComponent().getClassName());
        // Replays the callee's result code and intent into the caller, which runs its
        // onActivityResult.
        shadowOf(caller).receiveResult(request, shadowOf(callee).getResultCode(), shadowOf(callee).getResultIntent());
    }

    @Test
    public void aPersonIsCheckedAndTheResultsAreKept() {
        // the app's database (made when the app first ran) holds nobody yet
        assertEquals(Arrays.asList("0"), TestApp.column("select count(*) from T_Personal"));
        // as a room opens it for a body-signs sensor (categories 32-34)
        DetectionNowActivity check = Nav.open(new Intent(app, DetectionNowActivity.class));
        assertEquals(check.getString(R.string.Personal_information_to_choose), Screens.text(check, R.id.top_text));
        // The detection menu stays hidden until the settings button toggles it visible.
        assertEquals(View.GONE, check.findViewById(R.id.deteciton_menu).getVisibility());
        check.findViewById(R.id.imageButton_detection_setting).performClick();
        assertEquals(View.VISIBLE, check.findViewById(R.id.deteciton_menu).getVisibility());

        // a new person: a name is needed
        check.findViewById(R.id.Button_personal).performClick();
        EntryPersonalActivity entry = Nav.next(check);
        entry.findViewById(R.id.entry_save).performClick();
        // Saving with an empty name only toasts, and the screen stays open.
        assertEquals(entry.getString(R.string.Please_select_some_user), ShadowToast.getTextOfLatestToast());
        ((EditText) entry.findViewById(R.id.edit_name)).setText("Alice");
        entry.findViewById(R.id.entry_girl_btn).performClick();
        entry.findViewById(R.id.entry_save).performClick();
        assertTrue(entry.isFinishing());
        // Only the name and the female button were set, so 1989-1-1 and 175 are the values the
        // form already held when saved.
        assertEquals(Arrays.asList("Alice|Female|1989-1-1|175"),
                TestApp.column("select NAME||'|'||SEX||'|'||DateOfBirth||'|'||HEIGHT from T_Personal"));

        // chosen from the people entered, then checked
        check.findViewById(R.id.bigin_detection_btn).performClick();
        AlreadyEntryPersonalActivity people = Nav.next(check);
        ListView list = people.findViewById(R.id.entry_list);
        // Builds the rows so the first child and its text view exist.
        shadowOf(list).populateItems();
        assertEquals("Alice", ((TextView) list.getChildAt(0).findViewById(R.id.list_al_text)).getText().toString());
        list.performItemClick(list.getChildAt(0), 0, 0);
        answer(check, people);
        assertEquals(Arrays.asList("Alice", "Female", "1989-1-1", "175cm"), Arrays.asList(Screens.text(check, R.id.detection_name_text),
                Screens.text(check, R.id.detection_sex_text), Screens.text(check, R.id.detection_dateforBr_text), Screens.text(check, R.id.detection_heigth_text)));
        // Once a person is chosen, the button's label becomes "start detecting", and the next tap
        // runs the check.
        assertEquals(check.getString(R.string.start_detecting), Screens.text(check, R.id.bigin_detection_text));
        check.findViewById(R.id.bigin_detection_btn).performClick();
        // Results arrive asynchronously; the person layout turning visible marks them shown.
        Hosts.waitFor("the results", () -> check.findViewById(R.id.person_layout).getVisibility() == View.VISIBLE);
        assertEquals(Arrays.asList("67KG", "31.0", "120mmHG", "37.5℃"), results(check));

        // kept: the history lists it, and picking it shows what was kept
        check.findViewById(R.id.save_testing_results).performClick();
        // Saving stores person ID 1 with the bare numbers 67 and 120, without the KG and mmHG
        // units the screen adds.
        assertEquals(Arrays.asList("1:67:120"), TestApp.column("select PersonalID||':'||Weight||':'||HighPressure from T_Detection"));
        HistoryEntryActivity history = Nav.next(check);
        ListView rows = history.findViewById(R.id.history_list);
        shadowOf(rows).populateItems();
        assertEquals("Alice", ((TextView) rows.getChildAt(0).findViewById(R.id.list_name_text)).getText().toString());
        rows.performItemClick(rows.getChildAt(0), 0, 0);
        answer(check, history);
        // A result picked from the history hides the save button, so it cannot be stored a second
        // time.
        assertEquals(View.GONE, check.findViewById(R.id.save_testing_results).getVisibility());
        assertEquals(Arrays.asList("67KG", "31.0", "120mmHG", "37.5℃"), results(check));
        assertEquals("Alice", Screens.text(check, R.id.detection_name_text));
    }

    /** Deletes the first row of a list through its swipe menu item and the confirming dialog. */
    private static void deleteFirst(SwipeMenuListView list, int menuItem) {
        // Rows must exist before the swipe can reveal their menu.
        shadowOf(list).populateItems();
        Screens.swipeLeft(list, 0);
        list.getMenuItemView(0, menuItem).performClick();
        // The deletion only happens once the dialog's OK is pressed.
        ShadowDialog.getLatestDialog().findViewById(R.id.choose_ok).performClick();
        // Rebuilds the rows so the list reflects the deleted row.
        shadowOf(list).populateItems();
    }

    @Test
    public void peopleAndResultsAreFoundByTheirIdsOnceOthersAreDeleted() {
        // two people, each checked before
        DBHelper.getDBHelper(app).getWritableDatabase().execSQL("insert into T_Personal(NAME,SEX,DateOfBirth,HEIGHT) "
                + "values ('Alice','Female','1989-1-1','165'), ('Bob','Male','1980-5-5','180')");
        // Detections point at people by PersonalID 1 and 2, the IDs the two person rows are
        // expected to receive on an empty table.
        DBHelper.getDBHelper(app).getWritableDatabase().execSQL(
                "insert into T_Detection(PersonalID,Weight,HighPressure) values (1,55,110), (2,80,130)");
        DetectionNowActivity check = Nav.open(new Intent(app, DetectionNowActivity.class));

        // Alice deleted (her row's second menu item); Bob, now the only row, is chosen
        check.findViewById(R.id.Button_entry_personal).performClick();
        AlreadyEntryPersonalActivity people = Nav.next(check);
        SwipeMenuListView list = people.findViewById(R.id.entry_list);
        // In the people list, the second swipe-menu item deletes.
        deleteFirst(list, 1);
        assertEquals(Arrays.asList("Bob"), TestApp.column("select NAME from T_Personal"));
        // Bob is now at position 0 but keeps ID 2, so the screen must look him up by ID to show
        // his data.
        list.performItemClick(list.getChildAt(0), 0, 0);
        answer(check, people);
        assertEquals(Arrays.asList("Bob", "180cm"), Arrays.asList(Screens.text(check, R.id.detection_name_text),
                Screens.text(check, R.id.detection_heigth_text)));

        // Alice's check deleted from the history; Bob's, picked, shows what was kept for him
        check.findViewById(R.id.Button_history_personal).performClick();
        HistoryEntryActivity history = Nav.next(check);
        SwipeMenuListView rows = history.findViewById(R.id.history_list);
        // In the history list, the first swipe-menu item deletes.
        deleteFirst(rows, 0);
        // Only detection 2, Bob's, remains.
        assertEquals(Arrays.asList("2"), TestApp.column("select ID from T_Detection"));
        rows.performItemClick(rows.getChildAt(0), 0, 0);
        answer(check, history);
        // 80 and 130 are Bob's seeded weight and pressure, shown with their units.
        assertEquals(Arrays.asList("80KG", "130mmHG"), Arrays.asList(Screens.text(check, R.id.info_weight),
                Screens.text(check, R.id.info_high_pressure)));
        assertEquals("Bob", Screens.text(check, R.id.detection_name_text));
    }
}
