/*
 * Parses one page of friend-list JSON off the main thread and then, back on the main thread,
 * reports progress and requests the next page. Both phases first read the provider's cancellation
 * flag for this load and do nothing once it is set. Parsed friends are appended to the provider's
 * shared list, which FacebookProvider.notifyFriendsLoaded passes to the listener.
 */
package com.torvonix.android.common.share.provider.facebook;

import android.os.AsyncTask;

import com.torvonix.android.common.share.ShareResult;
import com.torvonix.android.common.share.provider.user.ShareUser;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

final class FriendsParseTask extends AsyncTask {

	final FacebookProvider owner;
	final ShareResult callback;
	final String json;
	
	FriendsParseTask(FacebookProvider provider, ShareResult result, String jsonStr) {
		super();
		owner = provider;
		callback = result;
		json = jsonStr;
	}
	
	/**
	 * Returns the paging next URL, or null on the last page or when cancelled. A JSON error
	 * reports code 4 and returns whatever next URL was read before the error.
	 */
	private String parseFriends() {
		boolean finished = (Boolean) owner.requestFinished.get(callback.message);

        String nextPage = null;
        if (!finished) {
	        	try {
	            JSONObject dataObj = new JSONObject(json);
	            JSONArray dataJArray = dataObj.getJSONArray("data");
	            JSONObject pagingObj = dataObj.getJSONObject("paging");
	            if (!pagingObj.isNull("next")) {
	                nextPage = pagingObj.getString("next");
	            }
	
	            int i = 0;
	            while (i < dataJArray.length()) {
	                JSONObject friend = (JSONObject) dataJArray.get(i);
	                // Only friends with a birthday of at least five characters are added; all
	                // others are skipped.
	                if (!friend.isNull("birthday")) {
	                    String birthday = friend.getString("birthday");
	                    if (birthday.length() < 5) {
	                        i++;
	                        continue;
	                    }
	                    
	                    // Reads MM/DD or MM/DD/YYYY. "07/14/1990" gives month 7, day 14 and year
	                    // 1990, while "07/14" gives day 14 and year 0.
	                    int birMonth = Integer.valueOf(birthday.substring(0, 2));
	                    int birDay = 0;
	                    int birYear = 0;
	                    if (birthday.length() > 5) {
	                        birDay = Integer.valueOf(birthday.substring(3, 5));
	                        birYear = Integer.valueOf(birthday.substring(6));
	                        // Years outside 1902 to 2035 become 0, the same value as no year.
	                        if (birYear > 2035) {
	                            birYear = 0;
	                        }
	                        if (birYear < 1902)  {
	                            birYear = 0;
	                        }
	                    } else {
	                        birDay = Integer.valueOf(birthday.substring(3));
	                    }
	                    
	                    // 0 when gender is absent or is neither MALE nor FEMALE, compared ignoring
	                    // case.
	                    int gender = 0;
	                    if (!friend.isNull("gender")) {
	                        String genderName = friend.getString("gender");
	                        if ("MALE".equalsIgnoreCase(genderName)) {
	                            gender = 1;
	                        } else if ("FEMALE".equalsIgnoreCase(genderName)) {
	                            gender = 2;
	                        }
	                    }
	
	                    JSONObject pictureData = friend.getJSONObject("picture").getJSONObject("data");
	                    ShareUser user = new ShareUser(friend.getString("name"), birYear, birMonth, birDay, 
	                    			pictureData.getString("url"), friend.getString("id"), gender);
	                    owner.friends.add(user);
	                }
	                
	                i++;
	            }
	        } catch(JSONException e) {
	            owner.notifyError(4);
	            e.printStackTrace();
	        }
        }
        
        return nextPage;
	}
	
	@Override
	protected final Object doInBackground(Object[] params) {
		return parseFriends();
	}
	
	@Override
	protected final void onPostExecute(Object result) {
		boolean finished = (Boolean) owner.requestFinished.get(callback.message);

	    String nextPage = (String) result;
        if (!finished) {
            if (nextPage == null) {
                FacebookProvider.notifyFriendsLoaded(owner, true, callback);
            } else {
                FacebookProvider.notifyFriendsLoaded(owner, false, callback);
                owner.fetchFriendsPage(nextPage, callback);
            }
        }
	}

}
