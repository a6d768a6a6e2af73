/*
 * Static helpers that format timestamps, read the device OS version, and build sample model lists
 * from string and typed-array resources. The list builders index the resource arrays at fixed
 * offsets, so each one depends on its arrays having enough entries. Group data reuses
 * getFriendsData through friendSubList, and group details pick fixed friends from that same list.
 * Province and city lists are returned as fixed-size views of the resource arrays.
 */
package com.zalmedor.kitasatu.data;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.os.Build;
import android.util.Log;

import com.zalmedor.kitasatu.R;
import com.zalmedor.kitasatu.data.model.Chat;
import com.zalmedor.kitasatu.data.model.ChatsDetails;
import com.zalmedor.kitasatu.data.model.Friend;
import com.zalmedor.kitasatu.data.model.Group;
import com.zalmedor.kitasatu.data.model.GroupDetails;
import com.zalmedor.kitasatu.data.model.Notif;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

public class Constant {
    public static Resources getStrRes(Context c) {
        return c.getResources();
    }

    /**
     * Chooses a pattern by how close the timestamp is to now, in the default time zone. The same
     * calendar day gives hour, minute and AM/PM; the same year on a different day gives the
     * abbreviated month and the day; any other year gives the abbreviated month and the year.
     * Locale.US keeps month names and AM/PM in English whatever the device language.
     */
    public static String formatTime(long setupTime) {

        Calendar then = Calendar.getInstance();
        then.setTimeInMillis(setupTime);

        Calendar now = Calendar.getInstance();
        now.setTimeInMillis(System.currentTimeMillis());

        SimpleDateFormat formatter;

        // Within the same year
        if (then.get(Calendar.YEAR) == now.get(Calendar.YEAR)) {

            // Comparing day-of-year alone means the same date only because the year already
            // matched above.
            if (then.get(Calendar.DAY_OF_YEAR) == now.get(Calendar.DAY_OF_YEAR)) {
                // same day
                formatter = new SimpleDateFormat("h:mm a", Locale.US);
            } else {
                // diff day, same year
                formatter = new SimpleDateFormat("MMM d", Locale.US);
            }
        } else {
            formatter = new SimpleDateFormat("MMM yyyy", Locale.US);
        }

        // format(Object) receives the long boxed and treats it as epoch milliseconds.
        return formatter.format(setupTime);
    }

    /**
     * Parses up to the first two characters of the release string, so "8.1.0" gives "8." and 8.0, and
     * "10" gives 10.0.
     */
    public static float getAPIVerison() {
        Float f = null;
        try {
            StringBuilder strBuild = new StringBuilder();
            // Math.min keeps substring in range when the release string is shorter than two
            // characters, so "9" gives 9.0.
            strBuild.append(Build.VERSION.RELEASE.substring(0, Math.min(2, Build.VERSION.RELEASE.length())));
            f = new Float(strBuild.toString());
        } catch (NumberFormatException e) {
            // If those characters do not parse, the error is logged and f stays null.
            Log.e("ERROR API", e.getMessage());
        }
        return f;
    }

    /**
     * STATIC DATA FOR TESTING
     */
    public static List<Friend> getFriendsData(Context context) {
        List<Friend> leads = new ArrayList<>();

        String[] names = context.getResources().getStringArray(R.array.people_names);
        TypedArray profile_pics = context.getResources().obtainTypedArray(R.array.people_photos);

        for (int i = 0; i < names.length; i++) {
            // Friend ids follow the array index, and an entry with no resource yields -1 as the
            // photo id.
            leads.add(new Friend(i, names[i], profile_pics.getResourceId(i, -1)));
        }
        // Recycled only after the loop, because a TypedArray must not be read once it is returned
        // to the pool.
        profile_pics.recycle();

        return leads;
    }

    public static List<Chat> getChatsData(Context context) {
        List<Chat> leads = new ArrayList<>();

        String[] names = context.getResources().getStringArray(R.array.people_names);
        TypedArray profile_pics = context.getResources().obtainTypedArray(R.array.people_photos);
        String[] messages = context.getResources().getStringArray(R.array.chat_snippet);
        String[] timestamps = context.getResources().getStringArray(R.array.chat_date);

        // Builds exactly ten chats and takes names and photos from index 5 to 14. That means
        // people_names and people_photos need at least 15 entries, and chat_snippet and chat_date
        // need at least 10.
        for (int i = 0; i < 10; i++) {
            leads.add(new Chat(i, timestamps[i], true,
                    new Friend(names[i + 5], profile_pics.getResourceId(i + 5, -1)), messages[i]));
        }
        profile_pics.recycle();

        return leads;
    }
    public static List<Group> getGroupData(Context context){
        List<Group> group = new ArrayList<>();
        String[] groupNames = context.getResources().getStringArray(R.array.groups_name);
        String[] groupDates = context.getResources().getStringArray(R.array.groups_date);
        TypedArray groupProfiles = context.getResources().obtainTypedArray(R.array.groups_photos);

        // Each group's members come from fixed inclusive ranges of the friend list: 0 to 5 gives
        // six friends, 7 to 8 gives two, and 6 to 14 gives nine.
        group.add(new Group(0, groupDates[0], groupNames[0], "",
                groupProfiles.getResourceId(0,-1), friendSubList(context, 0, 5)));
        group.add(new Group(1, groupDates[1], groupNames[1], "",
                groupProfiles.getResourceId(1,-1), friendSubList(context, 7, 8)));
        group.add(new Group(2, groupDates[2], groupNames[2], "",
                groupProfiles.getResourceId(2,-1), friendSubList(context, 6, 14)));
        groupProfiles.recycle();
        return group;
    }

    /**
     * Rebuilds the full friend list from resources on each call, then copies entries num1 through
     * num2 inclusive. An index past the end throws IndexOutOfBoundsException.
     */
    private static ArrayList<Friend> friendSubList(Context context, int num1, int num2) {
        ArrayList<Friend> listFriend = new ArrayList<Friend>();
        listFriend.addAll(getFriendsData(context));
        ArrayList<Friend> subListFriend = new ArrayList<Friend>();
        for (int i = num1; i <= num2; i++) {
            subListFriend.add(listFriend.get(i));
        }
        return subListFriend;
    }

    /**
     * The same friend f is attached to all three messages, and only the middle one has its boolean
     * flag set to true.
     */
    public static List<ChatsDetails> getChatDetailsData(Context context, Friend f) {
        List<ChatsDetails> leads = new ArrayList<>();

        String[] timestamps = context.getResources().getStringArray(R.array.chat_details_date);
        String[] messages = context.getResources().getStringArray(R.array.chat_details_content);

        leads.add(new ChatsDetails(0, timestamps[0], f, messages[0], false));
        leads.add(new ChatsDetails(1, timestamps[1], f, messages[1], true));
        leads.add(new ChatsDetails(2, timestamps[2], f, messages[2], false));

        return leads;
    }

    public static List<GroupDetails> getGroupDetailsData(Context context) {
        List<GroupDetails> groupDetails = new ArrayList<>();
        // Members are picked at fixed positions up to 14, so this also needs at least 15 people.
        // Entries 5 and 7 are the only ones with the flag set to true.
        List<Friend> listFriend = Constant.getFriendsData(context);
        String[] groupDateDetails = context.getResources().getStringArray(R.array.group_details_date);
        String[] groupDetailsTXT = context.getResources().getStringArray(R.array.group_details_content);

        groupDetails.add(new GroupDetails(0, groupDateDetails[0], listFriend.get(2), groupDetailsTXT[0], false));
        groupDetails.add(new GroupDetails(1, groupDateDetails[1], listFriend.get(10), groupDetailsTXT[1], false));
        groupDetails.add(new GroupDetails(2, groupDateDetails[2], listFriend.get(7), groupDetailsTXT[2], false));
        groupDetails.add(new GroupDetails(3, groupDateDetails[3], listFriend.get(8), groupDetailsTXT[3], false));
        groupDetails.add(new GroupDetails(4, groupDateDetails[4], listFriend.get(7), groupDetailsTXT[4], false));
        groupDetails.add(new GroupDetails(5, groupDateDetails[5], listFriend.get(14), groupDetailsTXT[5], true));
        groupDetails.add(new GroupDetails(6, groupDateDetails[6], listFriend.get(0), groupDetailsTXT[6], false));
        groupDetails.add(new GroupDetails(7, groupDateDetails[7], listFriend.get(12), groupDetailsTXT[7], true));
        groupDetails.add(new GroupDetails(8, groupDateDetails[8], listFriend.get(3), groupDetailsTXT[8], false));
        return groupDetails;
    }

    public static List<String> getProvinceData(Context context) {
        // Arrays.asList returns a fixed-size list over the array, so calling add or remove on it
        // throws UnsupportedOperationException.
        return Arrays.asList(context.getResources().getStringArray(R.array.province));
    }

    public static List<String> getCityData(Context context) {
        return Arrays.asList(context.getResources().getStringArray(R.array.city));
    }

    public static List<Notif> getNotifData(Context context) {
        List<Notif> notifs = new ArrayList<>();

        String[] names = context.getResources().getStringArray(R.array.people_names);
        TypedArray profile_pics = context.getResources().obtainTypedArray(R.array.people_photos);
        String[] messages = context.getResources().getStringArray(R.array.chat_snippet);
        String[] timestamps = context.getResources().getStringArray(R.array.chat_date);
        String[] users = context.getResources().getStringArray(R.array.notif_user);
        String[] invites = context.getResources().getStringArray(R.array.notif_type);

        // Uses the same index scheme as getChatsData. It also reads notif_user and notif_type,
        // each of which needs ten entries.
        for (int i = 0; i < 10; i++) {
            notifs.add(new Notif(i, timestamps[i], true,
                    new Friend(names[i + 5], profile_pics.getResourceId(i + 5, -1)), messages[i], users[i], invites[i]));
        }
        profile_pics.recycle();

        return notifs;
    }
}
