/*
 * Supplies an adapter with a list of Roster entries and a list of FriendListEntity items to show.
 */
package com.obtatia.callback;

import com.obtatia.entitiy.FriendListEntity;
import com.obtatia.entitiy.Roster;

import java.util.List;

public interface AdapterCallback {

     List<Roster> getRosters();
     List<FriendListEntity> getShownFriends();
}
