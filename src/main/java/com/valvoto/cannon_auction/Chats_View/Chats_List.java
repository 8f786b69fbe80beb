/*
 * Shows the user's direct chat threads or chat groups in one ListView and starts new chats from a
 * header row. A ChatList_Impl presenter makes the web calls and reports back through the
 * ChatListContracts.ChatListView callbacks implemented here. The fragment inflates its view once
 * and reuses it on later visits. onResume builds a fresh presenter and restarts a 30-second
 * Handler loop that fetches recent threads and merges them into the top of the list, or reloads
 * the groups. The static TYPE picks the tab (0 chats, 1 groups), and clicks or new-chat responses
 * open the chat detail screen with a thread id and a reference.
 */
package com.valvoto.cannon_auction.Chats_View;

import static com.valvoto.cannon_auction.Chats_View.Chat_Constant.EDIT_JSON;
import static com.valvoto.cannon_auction.Chats_View.Chat_Constant.JSON_PREFS;

import android.content.res.ColorStateList;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.activity.OnBackPressedCallback;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.navigation.Navigation;
import androidx.navigation.fragment.NavHostFragment;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.android.material.button.MaterialButton;
import com.valvoto.cannon_auction.AppUtils.CustomeSpinnerAdaptor;
import com.valvoto.cannon_auction.AppUtils.Prefs_Operation;
import com.valvoto.cannon_auction.AppUtils.SetBackgroundColor;
import com.valvoto.cannon_auction.Camera_Custom.ShowHide_Drawer_Views;
import com.valvoto.cannon_auction.Chats_View.ChatList.ChatListContracts;
import com.valvoto.cannon_auction.Chats_View.ChatList.DataModel.AdminListType;
import com.valvoto.cannon_auction.Chats_View.ChatList.DataModel.BidderManagerType;
import com.valvoto.cannon_auction.Chats_View.ChatList.DataModel.ChatList_Response;
import com.valvoto.cannon_auction.Chats_View.ChatList.DataModel.Chatlists;
import com.valvoto.cannon_auction.Chats_View.ChatList.DataModel.GroupsItem;
import com.valvoto.cannon_auction.Chats_View.ChatList.Presenter.ChatList_Impl;
import com.valvoto.cannon_auction.Dashboard.RecyclerViewItemListner;
import com.valvoto.cannon_auction.Drawer;
import com.valvoto.cannon_auction.Login_SignUp.Login.Model.LoginResponse;
import com.valvoto.cannon_auction.Login_SignUp.LoginBidderType;
import com.valvoto.cannon_auction.R;
import com.wang.avi.AVLoadingIndicatorView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import net.bohush.geometricprogressview.GeometricProgressView;

/**
 * Acts as its own click, spinner, refresh, presenter-view and row-click listener, so each callback
 * dispatches on the view id or object type.
 */
public class Chats_List extends Fragment implements View.OnClickListener, AdapterView.OnItemSelectedListener, SwipeRefreshLayout.OnRefreshListener, ChatListContracts.ChatListView, RecyclerViewItemListner {
    ListView listview_Chats;
    TextView tvNOChat,tvChatHeading,tvapointment_Heading,tvAppointDesc;
    private ImageView addChat, addAppointment;
    private Spinner spinnerAdmin,spinnerBidderManager;
    /**
     * The two ids start empty and are set by the header spinners. onClick starts no chat while an
     * id is empty or "-00".
     */
    private String strVehicleBidderID="",strAdminUserId="",strMessage,strID,strThreadId,strMessageID;
    GeometricProgressView progressCircle;
    AVLoadingIndicatorView progressloadMore;
    SwipeRefreshLayout swipeRefreshLayout;
    private List<Chatlists> listChat;
    private List<GroupsItem> listGroup;
    private Chatslist_Adaptor chatslist_adaptor;
    private Grouplist_Adaptor grouplist_adaptor;
    private LinearLayout layoutCreateGroup,layout_Tab;
    private CardView cardView;
    private LinearLayout layoutShowhide;
    private ChatListContracts.ChatListPresenter presenter;
    /**
     * strRefreshtime starts at "1" and is replaced by each full chat-list response, then passed to
     * the timer poll. strOffset is reset to "0" on refresh and read by getHashmap_Values.
     */
    private String strServiceId,strWebservices="",strRefreshtime="1",strSiteURl,strOffset = "0";
    private int service_count;
    private MaterialButton btnChatList,btnGroupChat;
    private HashMap<String,String> map;
    /**
     * Sent as the "chat" and "appointment" request parameters by getHashmap_Values.
     */
    private String strChat = "0";
    private String strAppoint = "0";
    /**
     * Static, so the chosen tab outlives the fragment instance. 0 means direct chats and 1 means
     * groups, and onResume, the timer and call_Webservice all branch on it.
     */
    public static int TYPE=0;
    private int listPosition;
    public static int selectedPosition;
    ArrayList<HashMap<String,String>> list_Only_Chat,list_Only_Appoint;
    View mView;
    /**
     * Set when onCreateView returns the cached view, so onViewCreated skips setup that has already
     * run.
     */
    boolean isView= false;
    /**
     * Static flag. showChatResponse sets it after a new chat is started, and the next onResume
     * then forces a fresh load and clears it.
     */
    public static boolean isChatAppointment=false;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The view is inflated only once and kept in mView, so returning from the back stack
        // reuses the same list, adapter and header.
        if(mView ==null) {
            mView = inflater.inflate(R.layout.chats_list, container, false);
            // Stores the "no_json" marker so the check in onResume finds nothing pending.
            Prefs_Operation.INSTANCE.writeString(JSON_PREFS,"no_json");
            Drawer.Companion.setFRAGEMNT_TRANSCATION("n");
            strOffset = "0";
            init_Widgets(mView);
            // timer() posts the first poll and the next line cancels it at once. The net effect is
            // that handler and runnable are non-null before onResume and onDestroyView call
            // removeCallbacks on them.
            timer();
            handler.removeCallbacks(runnable);
            ((Drawer) getActivity()).imgChat.setVisibility(View.GONE);
        }
       else isView=true;
        return mView;
    }

    private void init_Widgets(View view) {
        progressCircle = view.findViewById(R.id.progressBar);
        progressloadMore = view.findViewById(R.id.pbloadMore);
        tvNOChat= view.findViewById(R.id.tvNoChatList);
        btnChatList= view.findViewById(R.id.btnChat);
         btnGroupChat= view.findViewById(R.id.btnGroupChat);
         layout_Tab= view.findViewById(R.id.layout_Tab);
         new SetBackgroundColor(getActivity()).setpBarColor(progressCircle);
        new SetBackgroundColor(getActivity()).setTextViewtextColor(tvNOChat);
        new SetBackgroundColor(getActivity()).setMaterialButtonColor(btnChatList);
    }

    private void spinnerItemClick() {
        Spinner[] spinner = new Spinner[]{spinnerAdmin,spinnerBidderManager};
        for(int i=0;i<spinner.length;i++)
            spinner[i].setOnItemSelectedListener(this);

    }
    @Override
    public void onResume() {
        super.onResume();
        Log.d("json", "onResume: "+isChatAppointment);
       // A new presenter is bound on every resume. The runnable posted in onViewCreated runs after
       // this, so it depends on this order.
       initPresenter();
        // The activity is the lifecycle owner, so the callback stays registered past this view
        // until onDestroyView removes it.
        requireActivity().getOnBackPressedDispatcher().addCallback(getActivity(),onBackPressedCallback);
        new ShowHide_Drawer_Views(getActivity()).showHideViews_Customer(View.GONE);
        Drawer.Companion.setFRAGEMNT_TRANSCATION("n");
        // The old loop is cancelled before timer() replaces handler and runnable. Without this the
        // old runnable would keep reposting itself beside the new one.
        handler.removeCallbacks(runnable);
        timer();
        // Restores the group tab's button colors and reloads the first 20 groups when the user
        // last left on that tab.
        if(TYPE ==1) {
            changeColorState(btnGroupChat, btnChatList);
            presenter.onGroupWebApiCall("0","20");
        }
        if(isChatAppointment){
            call_FreshApi();
        }
        isChatAppointment=false;
       // Reads the key twice with different defaults. The block runs only when the stored value is
       // neither "null" nor "no_json", and it then reads the value without keeping it and writes
       // "no_json" back.
       if(!Prefs_Operation.INSTANCE.readString(JSON_PREFS, "null").equals("null") && !Prefs_Operation.INSTANCE.readString(JSON_PREFS,"").equals("no_json")) {
            try{
                Prefs_Operation.INSTANCE.readString(JSON_PREFS, null);
                Prefs_Operation.INSTANCE.writeString(JSON_PREFS,"no_json");
            }
            catch (Exception e){
                Log.d("json Error Onresume",e.getMessage());
            }
        }
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Wiring runs only for a newly inflated view. A reused view already has its adapter and
        // listeners.
        if(!isView){
        listChat = new ArrayList<>();
        list_Only_Appoint = new ArrayList<>();
        list_Only_Chat = new ArrayList<>();
        swipeRefreshLayout = view.findViewById(R.id.swipeLayout);
        listview_Chats = view.findViewById(R.id.listViewChats);
        // The header, which holds the spinners, the card and the new-chat buttons, is added before
        // setAdapter, and this also assigns cardView and the spinners used later.
        addHeaderView(view);
        // listChat is the list given to the adapter. setData_ListView and recent_Msg_Timer change
        // its contents in place and call notifyDataSetChanged rather than replacing it.
        chatslist_adaptor = new Chatslist_Adaptor(getActivity(),listChat,this);
        listview_Chats.setAdapter(chatslist_adaptor);
        swipeRefreshLayout.setColorSchemeColors(getResources().getColor(R.color.dodgerblue)
                , getResources().getColor(R.color.orange),
                getResources().getColor(R.color.blue),
                getResources().getColor(R.color.gray));
        swipeRefreshLayout.setOnRefreshListener(this);
        swipeRefreshLayout.post(new Runnable() {
            @Override
            public void run() {
                swipeRefreshLayout.setRefreshing(true);
                // presenter is created in onResume, which runs before this posted runnable
                // executes. On the group tab onResume has already asked for the groups.
                if(TYPE ==0) presenter.onWebApiCall("0", "20");
            }
        });
        // Besides tracking paging, this listener enables pull-to-refresh only at the top of the
        // list.
        listview_Chats.setOnScrollListener(new EndlessScrollListener());
        btnChatList.setOnClickListener(this);
        btnGroupChat.setOnClickListener(this);
       }
    }

    private void initPresenter() {
        // Every call makes a new ChatList_Impl bound to this view, and it replaces the old
        // reference.
        presenter = new ChatList_Impl(this);
        }

    @Override
    public void onClick(View v) {
        switch(v.getId()) {
            case R.id.addChat:
                isChatAppointment = false;
                // "-00" is skipped along with empty, so no chat starts while the spinner holds
                // that value.
                if(!strAdminUserId.isEmpty() && !strAdminUserId.equals("-00")) {
                    presenter.chatStartWithAdmin(strAdminUserId);
                }
                break;
            case R.id.addAppointment:
                if(!strVehicleBidderID.isEmpty() && !strVehicleBidderID.equals("-00"))
                {
                    presenter.chatStart(strVehicleBidderID);
                }
                // EDIT_JSON is reset to "no_json" whether or not a chat was started.
                Prefs_Operation.INSTANCE.writeString(EDIT_JSON,"no_json");
                isChatAppointment = false;
                break;
            case R.id.btnChat:
                // TYPE must be set before changeColorState, which reads it to decide whether a
                // manager sees the header card.
                TYPE=0;
                changeColorState(btnChatList,btnGroupChat);
                presenter.onWebApiCall("0","20");
                break;
            case R.id.btnGroupChat:
                TYPE=1;
                changeColorState(btnGroupChat,btnChatList);
                presenter.onGroupWebApiCall("0","20");
                break;
            case R.id.layout_newGroup:
                Navigation.findNavController(v).navigate(R.id.action_chat_list_to_create_group);
                break;
        }
    }
    /**
     * Gives the first button the theme color and greys out the second. For a "manager" login the
     * header card is hidden on the group tab (TYPE 1) and shown on the chat tab.
     */
    private void changeColorState(MaterialButton materialButton1,MaterialButton materialButton2){
        new SetBackgroundColor(getActivity()).setMaterialButtonColor(materialButton1);
        materialButton2.setBackgroundColor(ContextCompat.getColor(getActivity(), R.color.gray));
        materialButton2.setRippleColor(ColorStateList.valueOf(ContextCompat.getColor(getActivity(), R.color.lightgray2)));
        materialButton2.setTextColor(ContextCompat.getColor(getActivity(), R.color.white));
        if(LoginBidderType.INSTANCE.getLoggedinBidderType().equals("manager")) {
            if(TYPE ==1)
            cardView.setVisibility(View.GONE);
            else  cardView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        Spinner spinner=(Spinner)parent;
        switch ((spinner.getId())){
            case R.id.spinnerAdminChat:
                    strAdminUserId = ((AdminListType)spinner.getSelectedItem()).getUserID();
              break;
            case R.id.spinnerBidderType:
                strVehicleBidderID = ((BidderManagerType)spinner.getSelectedItem()).getVehicleBidderID();
                break;

        }
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {

    }

    /**
     * Follows the growth of the list's row count in the usual endless-scroll pattern. It only
     * switches the loading flag and logs, and sends no request itself.
     */
    class EndlessScrollListener implements AbsListView.OnScrollListener {
        private int visibleThreshold = 0;
        private int currentPage = 0;
        private int previousTotal = 0;
        private boolean loading = true;
        private boolean mIsScrollingUp;
        private int mLastFirstVisibleItem;

        @Override
        public void onScrollStateChanged(AbsListView absListView, int i) {
        }
        @Override
        public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
                             int totalItemCount) {
            // Pull-to-refresh is only enabled when the list is scrolled to the very top
            boolean enable = false;
            // The first child is at position 0 with its top at 0 only when the list is scrolled
            // fully up. Otherwise swipe-to-refresh stays disabled so upward scrolling isn't taken
            // for a pull.
            if (listview_Chats != null && listview_Chats.getChildCount() > 0) {
                boolean firstItemVisible = listview_Chats.getFirstVisiblePosition() == 0;
                boolean topOfFirstItemVisible = listview_Chats.getChildAt(0).getTop() == 0;
                enable = firstItemVisible && topOfFirstItemVisible;
            }
            // While loading, the flag clears once totalItemCount grows. Example: previousTotal 0
            // and a new total of 21 (20 rows plus the header) set loading false and previousTotal
            // to 21.
            if (loading) {
                if (totalItemCount > previousTotal) {
                    loading = false;
                    previousTotal = totalItemCount;
                    currentPage++;
                }
            }
            // With visibleThreshold 0 this fires when the last row is visible. For example, a
            // total of 21, 10 visible and first visible 11 gives 21 - 10 = 11 <= 11. It re-arms
            // loading only when listChat holds more than 7 chats.
            if ((!loading) && ((totalItemCount - visibleItemCount) <= (firstVisibleItem + visibleThreshold))) {
                if (listChat.size() > 7) {
                    loading = true;
                }
                Log.d("json", "EndlessScrollListener:  loadmore");
            }
            swipeRefreshLayout.setEnabled(enable);
        }
    }

    /**
     * The type argument is not read. The method cancels the polling loop and requests the first 20
     * items of the current tab. setChatListResponse restarts the loop when a chat list arrives.
     */
    private void call_Webservice(String type) {
        handler.removeCallbacks(runnable);
            if(TYPE ==0) {
                presenter.onWebApiCall("0","20");
            }
            else {
                presenter.onGroupWebApiCall("0","20");
            }
    }
    private void addHeaderView(View view) {
        // Inflated with a null parent because the ListView adds it as a header row.
        View headerView = getActivity().getLayoutInflater().inflate(R.layout.chatlist_header, null);
        listview_Chats.addHeaderView(headerView);
        listViewHeader_Data(headerView);
    }

    private void listViewHeader_Data(View mView) {
        cardView= mView.findViewById(R.id.cv_ReferralChat_Layout);
        addChat= mView.findViewById(R.id.addChat);
        addAppointment= mView.findViewById(R.id.addAppointment);
        tvChatHeading= mView.findViewById(R.id.tvChatsHeading);
        tvapointment_Heading= mView.findViewById(R.id.tvAppointHeading);
        tvAppointDesc= mView.findViewById(R.id.tvAppointDesc);
        spinnerAdmin= mView.findViewById(R.id.spinnerAdminChat);
        spinnerBidderManager= mView.findViewById(R.id.spinnerBidderType);
        layoutCreateGroup= mView.findViewById(R.id.layout_newGroup);
        // Reads the stored login response; only bidder type "1" sees the create-group row.
        if(Prefs_Operation.INSTANCE.getModelPref("login_response", LoginResponse.class).getBidderType().equals("1"))
            layoutCreateGroup.setVisibility(View.VISIBLE);
        new SetBackgroundColor(getActivity()).setTextViewtextColor(tvChatHeading);
        new SetBackgroundColor(getActivity()).setTextViewtextColor(tvapointment_Heading);
        new SetBackgroundColor(getActivity()).settintColor(addChat);
        new SetBackgroundColor(getActivity()).settintColor(addAppointment);
        spinnerItemClick();
        addChat.setOnClickListener(this);
        addAppointment.setOnClickListener(this);
        tvChatHeading.setOnClickListener(this);
        tvapointment_Heading.setOnClickListener(this);
        layoutCreateGroup.setOnClickListener(this);
        String strBidderType=LoginBidderType.INSTANCE.getLoggedinBidderType();
        // Adjusts the header by role: "admin" hides the new-chat card, "bidder" relabels it and
        // hides the tab bar, and any other role relabels it for chatting with bidders.
        switch (strBidderType) {
            case "admin":
                cardView.setVisibility(View.GONE);
                break;
            case "bidder":
                tvapointment_Heading.setText(getActivity().getResources().getString(R.string.chatWithManager));
                layout_Tab.setVisibility(View.GONE);
                break;
            default:
                tvapointment_Heading.setText("Chat with Bidders");
                tvAppointDesc.setText("New chat will be initiated with bidder");
                break;
        }
    }

    @Override
    public void onRefresh() {
        call_FreshApi();
    }

    /**
     * Resets the offset, shows the refresh spinner on the next frame, then reloads the current tab
     * from the first item.
     */
    private void call_FreshApi() {
        strOffset ="0";
        swipeRefreshLayout.post(new Runnable() {
            @Override
            public void run() {
                swipeRefreshLayout.setRefreshing(true);               }});
        call_Webservice("data");
        listChat.size();
}
    Handler handler;
    Runnable runnable;

    /**
     * Creates a new Handler and a self-reposting runnable each call. The poll fires every 30000 ms
     * until removeCallbacks runs, so callers cancel the previous runnable first.
     */
    private void timer() {
        handler=new Handler();
        runnable = new Runnable(){
            public void run() {
                Log.d("Timer","Timer");
                if(TYPE ==0) {
                    // The chat tab asks only for recent changes since strRefreshtime, and
                    // showTimerResponse merges them. The group tab reloads the whole first page
                    // instead.
                    presenter.onTimerApi("0", "20",strRefreshtime);
                }
                else {
                    presenter.onGroupWebApiCall("0","20");
                }
                handler.postDelayed(this, 30000);
            }
        };
        handler.postDelayed(runnable,30000);
    }
    /**
     * Builds request parameters and records the type in strWebservices. "data" and "load_more" map
     * to customerallchat with the current offset, and "timer" maps to customerrefreshchat with
     * refreshtime "30". Any other type gets only the chat and appointment keys.
     */
    private HashMap<String,String> getHashmap_Values(String type){
        strWebservices = type;
        HashMap<String,String> map = new HashMap<>();
        switch (type){
            case "data":
            case "load_more":
                map.put("function", "customerallchat");
                map.put("offset", strOffset);
                Log.d("json", "getHashmap_Values:  Data");
                break;
            case "timer":
                map.put("function", "customerrefreshchat");
                map.put("refreshtime","30");
                break;
        }
        map.put("chat", strChat );
        map.put("appointment", strAppoint);
        return map;
    }


    /**
     * Moves each polled thread to the top in the polled order. For each recent item i, any row
     * with the same thread id (ignoring case) is removed, then the item is inserted at index i.
     * Example: listChat [A,B,C] and recent [C,D] give [C,A,B] and then [C,D,A,B].
     */
    private void recent_Msg_Timer(List<Chatlists> recentChatListsList) {
        try {
            if(recentChatListsList.size() != 0) {
                for (int i = 0; i < recentChatListsList.size(); i++) {
                    for (int j = 0; j < listChat.size(); j++) {
                        if (listChat.get(j).getThreadid().equalsIgnoreCase(recentChatListsList.get(i).getThreadid())) {
                            listChat.remove(j);
                            chatslist_adaptor.notifyDataSetChanged();
                        }
                    }
                    listChat.add(i, recentChatListsList.get(i));
                    chatslist_adaptor.notifyDataSetChanged();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Wrapped because presenter is null if the view is destroyed before onResume ever ran.
        // mView is kept, so the next onCreateView reuses it.
        try {
            presenter.onDestroy();
            onBackPressedCallback.remove();
            handler.removeCallbacks(runnable);
        }
        catch (Exception e){
            Log.d("json", "onDestroyView: "+e.getMessage());
        }
        Log.d("json", "onDestroyView:chatlist ");
    }
    @Override
    public void showError(String error) {
        Toast.makeText(getActivity(), ""+error, Toast.LENGTH_SHORT).show();
        hideViews();
    }

    /**
     * Clears all three loading indicators. Every error and completion callback here ends with this
     * call.
     */
    private void hideViews() {
        swipeRefreshLayout.setRefreshing(false);
        progressCircle.setVisibility(View.GONE);
        progressloadMore.setVisibility(View.GONE);
    }

    @Override
    public void showFailureError(Throwable t) {
        Toast.makeText(getActivity(), ""+t.getMessage(), Toast.LENGTH_SHORT).show();
      hideViews();
    }

    @Override
    public void showSuccess(String msg) {

    }

    @Override
    public void showProgressbar() {
        progressCircle.setVisibility(View.VISIBLE);
    }

    @Override
    public void hideProgressbar() {
            hideViews();
    }

    @Override
    public void setChatListResponse(ChatList_Response chatListResponse) {
        // The poll is restarted so the next one comes 30 seconds after this full load. The
        // returned refresh time is then stored for that poll.
        hideViews();
          handler.removeCallbacks(runnable);
        timer();
            setData_ListView(chatListResponse.getChatlists());
        strRefreshtime =  chatListResponse.getRefreshtime();
        }

    @Override
    public void showAdminSpinnerData(ArrayList<AdminListType> arrayList) {
            // A plain ArrayAdapter shows each AdminListType through its toString.
            ArrayAdapter adapter = new ArrayAdapter(getActivity(), android.R.layout.simple_spinner_item,arrayList);
            adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            spinnerAdmin.setAdapter(adapter);
    }

    @Override
    public void showBidderManagerData(ArrayList<BidderManagerType> arrayList) {
        CustomeSpinnerAdaptor customeSpinnerAdaptor = new CustomeSpinnerAdaptor(getActivity(), arrayList);
        spinnerBidderManager.setAdapter(customeSpinnerAdaptor);
    }
    @Override
    public void showTimerResponse(List<Chatlists> chatListResponse) {
            recent_Msg_Timer(chatListResponse);
    }

    private void setData_ListView(List<Chatlists> chatListResponse) {
        try {
            // Contents are replaced in place so the adapter keeps the same list. setAdapter is
            // called again to put the chat adapter back after the group tab had replaced it.
            listChat.clear();
            listChat.addAll(chatListResponse);
            chatslist_adaptor.notifyDataSetChanged();
            listview_Chats.setAdapter(chatslist_adaptor);
        }
        catch (Exception e){
            e.printStackTrace();
        }
    }

    @Override
    public void showChatResponse(String threadID, String userReference) {
        // Marks that a new chat was started so the list reloads when the user comes back.
        isChatAppointment=true;
        navigateToNextFragment(threadID,userReference);
    }

    private void navigateToNextFragment(String threadID, String userReference) {
        // The detail screen receives "threadid" and "user_reference". For a group the thread id is
        // "-1" and the reference carries the group id.
        Bundle bundle=new Bundle();
        bundle.putString("threadid", threadID);
        bundle.putString("user_reference", userReference);
        NavHostFragment.findNavController(this).navigate(R.id.action_chat_list_to_chat_detail,bundle);
    }

    @Override
    public void onItemClick(HashMap<String, Object> data, int position) {

    }

    @Override
    public void onItemClickObject(int pos, Object object, int action) {
        // Any object that is not a Chatlists is cast to GroupsItem, so any other type would throw
        // ClassCastException.
        if(object instanceof Chatlists) {
            Chatlists chatlists = (Chatlists) object;
            String threadID = chatlists.getThreadid();
            String userReference = chatlists.getUser2reference();
            isChatAppointment=false;
            navigateToNextFragment(threadID, userReference);
        }
        else
        {
            strThreadId="-1";
            GroupsItem groupsItem=(GroupsItem)object;
            String strGroupID=groupsItem.getChatGroupID();
            isChatAppointment=false;
            navigateToNextFragment(strThreadId,strGroupID);
        }
    }

    private void closeFragment() {
        NavHostFragment.findNavController(this).navigate(R.id.action_global_nav_home);
    }

    /**
     * Enabled from creation. Back jumps to the home destination instead of popping the back stack.
     */
    private final OnBackPressedCallback onBackPressedCallback = new OnBackPressedCallback(true) {
        @Override
        public void handleOnBackPressed() {
            closeFragment();
        }
    };

    @Override
    public void showGroupChatResponse(List<GroupsItem> chatListResponse) {
        // Each group response gets a new adapter that takes the ListView over from the chat
        // adapter while listChat stays unchanged.
        grouplist_adaptor = new Grouplist_Adaptor(getActivity(),chatListResponse,this);
        listview_Chats.setAdapter(grouplist_adaptor);
    }
}
