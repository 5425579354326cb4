/*
 * Lists the current user's contacts from the local database and enriches the group entries with
 * membership state fetched from the server. On each resume the list is reloaded locally, then a
 * batch state query is sent for every group code in it. The response updates the in-memory entries
 * and writes each relation back to the database. Bus events for newly joined groups and completed
 * group operations edit the same myList in place and refresh the adapter. A group detail screen
 * opened from a row can report a change, which triggers a reload and a result for the host
 * activity.
 */
package com.telrazo.ixlebex.group.frg;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.error.AuthFailureError;
import com.android.volley.toolbox.StringRequest;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.squareup.otto.Subscribe;
import com.telrazo.ixlebex.R;
import com.telrazo.ixlebex.base.BaseFragment;
import com.telrazo.ixlebex.base.MyErrorListner;
import com.telrazo.ixlebex.bean.BaseRequestCondition;
import com.telrazo.ixlebex.bean.Contacts;
import com.telrazo.ixlebex.bean.Relation;
import com.telrazo.ixlebex.bean.UserInfo;
import com.telrazo.ixlebex.db.UserInfoDB;
import com.telrazo.ixlebex.db.UserInfoDao;
import com.telrazo.ixlebex.db2.ContactsDBHelper;
import com.telrazo.ixlebex.dialog.LoadingDialog;
import com.telrazo.ixlebex.item.NewGroupItem;
import com.telrazo.ixlebex.main.activity.GroupDetailActivity;
import com.telrazo.ixlebex.msg.NewGroupProgressor;
import com.telrazo.ixlebex.net.HttpTool;
import com.telrazo.ixlebex.net.Result;
import com.telrazo.ixlebex.sevice.DriverOprateDDService;
import com.telrazo.ixlebex.util.SessionHelper;
import com.telrazo.ixlebex.utl.ClientInfo;
import com.telrazo.volley.BaseVolley;
import com.telrazo.volley.RopStringRequest;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ViewById;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

@EFragment(R.layout.frg_new_group)
public class NewGroupFrg extends BaseFragment{

	@ViewById
	ListView listView;
	private LoadingDialog prodia;

	public static NewGroupFrg build(){
		return new NewGroupFrg_();
	}

	/**
	 * Null until the first local load; the adapter treats null as an empty list.
	 */
	private List<Contacts> myList;
	private MyAdapter myAdapter;
	@AfterViews
	void afterView(){
		prodia = new LoadingDialog(getActivity());
		prodia.setMessage("加载数据中...");
		myAdapter = new MyAdapter();
		listView.setAdapter(myAdapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Positions map straight into myList because the adapter adds no header rows.
				Contacts driver = myList.get(position);
				if(driver.isGroup){
					Intent intent = GroupDetailActivity.intentBuilder(getActivity());
					intent.putExtra("groupCode", driver.targetCode);
					intent.putExtra("companyCode", driver.cmpnyCode);
					// Request code 210 is matched in onActivityResult.
					startActivityForResult(intent,210);
				}
			}
		});
		seeAll();
	}
	@Override
	public void onResume() {
		super.onResume();
		// Reloads every time the fragment resumes, including after returning from the group detail
		// screen.
		getGroupListLocal();
	}
	
	void seeAll(){
		UserInfo info = this.getUserInfo();
		// Skipped when no user is logged in.
		if(info != null){
			ContactsDBHelper.getDaoSession(getActivity()).getContactsDao().seeAll(info.userCode);
		}
	}

	private void getGroupListLocal() {
		UserInfo info = this.getUserInfo();
		if(info != null){
			List<Contacts> list = ContactsDBHelper.getDaoSession(getActivity()).getContactsDao()
					.getMyContacts(info.userCode);
			// After the first load, the existing list object is refilled rather than replaced; the
			// first call adopts the DAO's list directly.
			if(myList != null){
				myList.clear();
				myList.addAll(list);
			}else{
				myList = list;
			}
			myAdapter.notifyDataSetChanged();
		}
		// Runs even without user info; getCodes then sees a null list and sends null codes.
		updateListFromNetNew();
	}
	
	private class MyAdapter extends BaseAdapter{

		@Override
		public int getCount() {

			return myList != null ? myList.size() : 0;
		}

		@Override
		public Object getItem(int position) {

			return null;
		}

		@Override
		public long getItemId(int position) {

			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			NewGroupItem item = null;
			View view;
			// A new item stores itself as its tag, so recycled views get their item back without a
			// lookup.
			if(convertView ==null){
				item = NewGroupItem.builder(getActivity());
				item.setTag(item);
				view = item;
			}else{
				item = (NewGroupItem) convertView.getTag();
				view = convertView;
			}
			item.update(myList.get(position));
			return view;
		}
		
	}
	/**
	 * Joins the target codes of group entries only. For example, groups A and B plus a non-group C
	 * give "A,B". The result is "" when there are no groups and null before the first load.
	 */
	String getCodes(){
		if(myList == null){
			return null;
		}
		StringBuffer sb = new StringBuffer();
		for (int i = 0; i < myList.size(); i++) {
			Contacts driver = myList.get(i);
			if(driver.isGroup){
				sb.append(driver.targetCode);
				sb.append(",");
			}
		}
		String codes = sb.toString();
		if(codes.endsWith(",")){
			codes = codes.substring(0,codes.length()-1);
		}
		return codes;
	}
	
	/**
	 * Its fields are copied into the request parameters through getValueMap.
	 */
	public class ReqeustRelationCondition  extends BaseRequestCondition{
		public String groupCodes;
	}
	
	public class MyResult{
		public List<Relation> relation;
	}
	private void updateListFromNetNew() {
		RequestQueue queue = BaseVolley.getRequestQueue(getActivity());
		// POSTs a signed "group.member.batchStateQuery" call, version 1.0.
		RopStringRequest request = new RopStringRequest(RopStringRequest.Method.POST, HttpTool.OTHER_URL, RequestOkListener(), new MyErrorListner(getActivity()), ClientInfo.build(getActivity())) {

			@Override
			protected Map<String, String> getParams() throws AuthFailureError {
				ReqeustRelationCondition body = new ReqeustRelationCondition();
				// getParams runs when Volley sends the request, so the codes reflect myList at
				// that moment.
				body.groupCodes = getCodes();
				// Uses the cached UserInfoDao.userInfo and falls back to the stored record when
				// the cache is null.
				body.session = updateUserSession();
				Map<String, String> map = getSysParams("group.member.batchStateQuery", "1.0", HttpTool.APP_CODE);
				map.putAll(body.getValueMap(body));
				// Signs after every parameter is in the map, so the signature covers the whole
				// body.
				sign(map, HttpTool.APP_SECRET);
				return map;
			}

			@Override
			public String updateUserSession() {
				UserInfo sessionID = UserInfoDao.userInfo;
				if (sessionID == null) {
					UserInfoDao dao = UserInfoDB.getDaoSession(getActivity()).getUserInfoDao();
					sessionID = dao.getUserInfo();
				}
				return sessionID != null ? sessionID.sessionID : null;
			}
		};
		// Tags the request with this fragment so pending requests can be matched by tag.
		request.setTag(this);
		queue.add(request);
	}
	
	
	private StringRequest.MyListener<String> RequestOkListener() {
		return new StringRequest.MyListener<String>() {
			@Override
			public void onResponse(String response, Request<String> request) {
				// Returns before touching views or myList when isNull() is true.
				if(isNull()){
					return;
				}
				try {
					Result<MyResult> result = new Gson().fromJson(response,new TypeToken<Result<MyResult>>() {}.getType());
					// Status 0 is success; 20 or 21 passes the request to SessionHelper to renew
					// the session.
					if(result.resultStatus == 0){
						if(result.data != null){
							if(result.data.relation != null){
								// Checks each contact against each relation. A contact matches
								// when it is a group whose targetCode equals the relation's
								// groupCode. Its source is overwritten only when the user-type
								// source is non-null.
								for (int i = 0; i < myList.size(); i++) {
									Contacts contacts = myList.get(i);
									for (int j = 0; j < result.data.relation.size(); j++) {
										Relation relation= result.data.relation.get(j);
										if(contacts.targetCode.equals(relation.groupCode) && contacts.isGroup){
											contacts.relation = relation.relation;
											contacts.attachMemo = relation.attachMemo;
											String source = relation.getSource(getUserInfo().userType);
											if(source!= null){
												contacts.source = source;
											}
										}
									}
								}
								// Persists the relations so the next local load already shows
								// them.
								updateListRelation(result.data.relation);
							}
						}
						if(myAdapter != null){
							myAdapter.notifyDataSetChanged();
						}else{
							myAdapter = new MyAdapter();
							listView.setAdapter(myAdapter);
						}
					}else if(result.resultStatus == 20 || result.resultStatus == 21){
						SessionHelper.init(getActivity()).updateSession(request);
					}
				} catch (JsonSyntaxException e) {
					e.printStackTrace();
				} 
			}
		};
	}
	
	public void updateListRelation(List<Relation> relations) {
		if(relations == null){
			return;
		}
		// Relations that are null are skipped. The loop ends on the first missing user info,
		// leaving later entries unwritten.
		for (int i = 0; i < relations.size(); i++) {
			Relation r = relations.get(i);
			if (r != null) {
				if(getUserInfo() == null){
					return;
				}
				
				String source = r.getSource(getUserInfo().userType);
				ContactsDBHelper.getDaoSession(getActivity()).getContactsDao()
						.updateRelation(getUserInfo().userCode, r.groupCode, r.relation,source,false);
			}
		}
	}
	
    /**
     * 收到加入群
     */
    @Subscribe
    public void recieveNewGroup(NewGroupProgressor.NewContactsEvent event) {
        // Acts only on events whose contact belongs to the current user.
        UserInfo info = getUserInfo();
        if (info == null) {
            return;
        }
        if (event.contacts.myCode.equals(info.userCode)) {
            if (myList == null) {
                myList = new ArrayList<Contacts>();
            }

            boolean isHas = false;
            // Every entry with the same targetCode gets its type, relation and source updated;
            // otherwise the new contact is inserted at the top.
            for (int i = 0; i < myList.size(); i++) {
                Contacts contacts = myList.get(i);
                if (contacts.targetCode.equals(event.contacts.targetCode)) {
                    contacts.type = event.contacts.type;
                    contacts.relation = event.contacts.relation;
                    contacts.source = event.contacts.source;
                    isHas = true;
                }
            }

            if (!isHas) {
                myList.add(0, event.contacts);
            }
            // The seen flag is set on the event's object, which is a list entry only when it was
            // just inserted.
            event.contacts.see = true;
            if (myAdapter != null) {
                myAdapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * 群操作成功
     */
    @Subscribe
    public void recieveGroupOprate(DriverOprateDDService.DriverOprateDDEvent event) {
        UserInfo info = getUserInfo();
        if (info == null) {
            return;
        }
        if (event.isSuceess) {
            // Copies the new relation onto each entry whose targetCode equals the event's
            // groupCode.
            for (int i = 0; i < myList.size(); i++) {
                Contacts contacts = myList.get(i);
                if (contacts.targetCode.equals(event.groupCode)) {
                	contacts.relation = event.relation;
                }
            }
            if (myAdapter != null) {
                myAdapter.notifyDataSetChanged();
            }
        }
    }

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {

		super.onActivityResult(requestCode, resultCode, data);
		// Result 321 from the group detail screen opened with 210 is passed up as 302, and the
		// list is reloaded.
		if(resultCode == 321 && requestCode == 210){
			getActivity().setResult(302);
			getGroupListLocal();
		}
	}

}
