/*
 * Fetches link categories for the user or the current patient and shows them as a two-level list
 * that stays expanded, handing a tapped link's map to the parent fragment. requestLinks chooses
 * between a clinical-review command and a facade service based on server capability. Both
 * responses are reshaped into group maps keyed by name and child maps keyed by name, id,
 * description and link, then passed to populateList. The adapter, child data and scroll position
 * stay on the fragment so a rebuilt view can reuse them, and onRefresh discards them before
 * requesting again.
 */
package com.brivitra.links;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;
import android.widget.SimpleExpandableListAdapter;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import app.command.FacadeCommand;

import com.brivitra.communication.Command;
import com.brivitra.communication.TypedCommandDelegate;
import com.brivitra.haiku.android.clinicalreview.PatientContext;
import com.brivitra.haiku.android.infrastructure.Encounter;
import com.brivitra.haiku.android.infrastructure.Patient;
import com.brivitra.haiku.android.infrastructure.fragments.HaikuFragment;
import com.brivitra.haiku.android.infrastructure.view.RoverToolTipViewGroup;
import com.brivitra.haiku.android.util.AccessibilityUtils;
import com.brivitra.haiku.android.util.TooltipStringBuilder;
import com.brivitra.haiku.communication.model.HaikuCapability;
import com.brivitra.links.BaseLinksFragment.SourceActivityType;
import com.brivitra.links.command.GetLinkList;
import com.brivitra.links.command.GetLinks;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Child of a links host; the parent must implement LinkListener and pass the source type in the
 * arguments.
 */
public class LinkListFragment extends HaikuFragment {

  /**
   * Static callback that receives the fragment as the sender; errors show the error, and a null
   * response returns without changing the view.
   */
  private static class LinkListCallback extends TypedCommandDelegate<GetLinkList.Request, GetLinkList.Response, LinkListFragment> {
    @Override
    public void didFinish(LinkListFragment sender, Command<GetLinkList.Request, GetLinkList.Response> command) {
      if (command.hasError()) {
        sender.showError(command.getError());
        return;
      }

      // Get the data
      GetLinkList.Response response = command.getResponse();
      if (response == null) {
        return;
      }

      // Populate the data into the list
      List<Map<String, ?>> groupData = new ArrayList<Map<String, ?>>();
      List<List<? extends Map<String, String>>> childData = new ArrayList<List<? extends Map<String, String>>>();
      // Each category adds one group map and one child list at the same index, so groupData and
      // childData stay parallel.
      for (GetLinkList.LinkCategory category : response.getCategories()) {

        // Category
        Map<String, String> group = new HashMap<String, String>();
        String name = category.getName();
        group.put("name", name);
        groupData.add(group);

        // Links
        List<Map<String, String>> links = new ArrayList<Map<String, String>>();
        for (GetLinkList.Link cLink : category.getLinks()) {

          // Link details
          Map<String, String> link = new HashMap<String, String>();
          // Null fields are left out of the map, so later lookups for them return null.
          if (cLink.getName() != null) {
            link.put("name", cLink.getName());
          }
          if (cLink.getRecordID() != null) {
            link.put("id", cLink.getRecordID());
          }
          if (cLink.getOtherName() != null) {
            link.put("description", cLink.getOtherName());
          }
          if (cLink.getDestination() != null) {
            link.put("link", cLink.getDestination());
          }
          links.add(link);
        }
        childData.add(links);
      }
      sender.populateList(groupData, childData);
      sender.showContent();
    }
  }

  /**
   * Built by populateList and reused by onCreateView when the fragment outlives its view.
   */
  private ExpandableListView listView;
  private SimpleExpandableListAdapter listAdapter;
  /**
   * Child maps indexed by group and then child position; click handling reads links from here.
   */
  private List<List<? extends Map<String, String>>> linkGroups;
  /**
   * Set once a facade response has been shown, so later facade responses are dropped until a
   * refresh, or a view rebuilt without an adapter, clears it.
   */
  private boolean dataLoaded = false;
  /**
   * Parent fragment set in onAttach and cleared in onDetach.
   */
  private LinkListener listener;
  /**
   * Chooses the title and whether patient data goes into the request; read from arguments or saved
   * state.
   */
  private SourceActivityType sourceActivity;
  /**
   * First visible row and its pixel offset, restored when an adapter is set and saved with the
   * instance state.
   */
  private int scrollIndex = 0;
  private int scrollOffset = 0;

  private void populateList(List<Map<String, ?>> groupData, List<List<? extends Map<String, String>>> childData) {
    // Null or empty data returns before any adapter is created, so the list keeps whatever it
    // showed before.
    if (groupData == null || childData == null || groupData.size() == 0 || childData.size() == 0) {
      return;
    }
    // Create the adapter
    listAdapter = new SimpleExpandableListAdapter(getActivity(), groupData, LinkLayoutIds.linkFooterLayout,
        new String[]{"name"},
        new int[]{FragmentContainerIds.groupNameViewId},
        childData,
        LinkLayoutIds.linkRowLayout,
        new String[]{"name", "description"},
        new int[]{FragmentContainerIds.childNameViewId, FragmentContainerIds.childDescriptionViewId}){
      @Override
      public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent){
        View child = super.getChildView(groupPosition, childPosition, isLastChild, convertView, parent);
        // The cast holds because both response handlers build HashMap children.
        HashMap<String,String> linkDetails = (HashMap<String,String>)childData.get(groupPosition).get(childPosition);
        TooltipStringBuilder contentDescription = new TooltipStringBuilder();
        // Name and description, with empty labels, form the row's accessibility text.
        contentDescription.appendLabeled("",linkDetails.get("name"));
        contentDescription.appendLabeled("", linkDetails.get("description"));
        if(child != null){
          child.setContentDescription(contentDescription);
          RoverToolTipViewGroup.applyContentDescription(child);
        }
        return child;
      }
    };
    listView.setAdapter(listAdapter);

    // Expand all groups
    for (int i = 0; i < listAdapter.getGroupCount(); i++) {
      // Group clicks are consumed in attachClickListeners, so the groups expanded here stay open.
      listView.expandGroup(i);
    }

    // The same list the adapter reads, so click positions map straight to link maps.
    this.linkGroups = childData;
    attachClickListeners();
    // On first load both values are zero, which is the top of the list.
    listView.setSelectionFromTop(scrollIndex, scrollOffset);
  }

  private void requestLinks() {
    String patientID = "";
    String patientDAT = "";

    // A missing patient sends an empty ID, which also makes the request below ask for user links.
    if (sourceActivity == SourceActivityType.Patient) {
      if (!(this.getHaikuActivity() instanceof PatientContext)) {
        throw new IllegalStateException(this.getHaikuActivity().getClass().getSimpleName() + " must implement " + PatientContext.class.getSimpleName());
      }
      PatientContext patientContext = (PatientContext) getHaikuActivity();
      Patient currentPatient = patientContext.getPatient();
      patientID = (currentPatient != null) ? currentPatient.getID() : "";
      patientDAT = Encounter.getDAT(patientContext.getEncounter());
    }
    if (this.getEpicSettings().hasCapability(HaikuCapability.CLINICAL_REVIEW_COMMANDS)) {
      GetLinkList.Request linkListRequest = new GetLinkList.Request();
      linkListRequest.setPatientID(patientID);
      linkListRequest.setPatientDAT(patientDAT);
      // User links are requested whenever the patient ID is empty, e.g. for the User source, or
      // for a Patient source with no current patient.
      linkListRequest.setUserLinks(TextUtils.isEmpty(patientID));
      Command<GetLinkList.Request, GetLinkList.Response> command = getEpicConnection().createCommand("Epic.Mobile.ClinicalReview.GetLinkList", linkListRequest, GetLinkList.Response.class);
      command.beginExecute(this, new LinkListCallback());
    } else {
      // Do Facade delegate
      GetLinks.Request request = new GetLinks.Request(this.getEpicSettings().getDepartment().getID(), sourceActivity.getIntForContext(), patientID);
      FacadeCommand<GetLinks.Request, GetLinks.Response> command = new FacadeCommand<GetLinks.Request, GetLinks.Response>(
          getEpicConnection(),
          "urn:epicsystems-com:EpicOnHand.2010-01.Services.ClinicalReview.GetList",
          request,
          GetLinks.Response.class
      );
      // Forwards to handleLinksResponse on the fragment passed as the sender.
      command.beginExecute(this, new TypedCommandDelegate<GetLinks.Request, GetLinks.Response, LinkListFragment>() {
        @Override
        public void didFinish(LinkListFragment sender, Command<GetLinks.Request, GetLinks.Response> command) {
          sender.handleLinksResponse(command);
        }
      });
    }
  }

  private void handleLinksResponse(Command<GetLinks.Request, GetLinks.Response> command) {
    // Drops a response once data is shown, e.g. when onResume requests again after returning from
    // a link with the adapter intact.
    if(dataLoaded){
      return;
    }
    // Write down data that we will put into the ListView
    List<Map<String, ?>> groupData = new ArrayList<Map<String, ?>>();
    List<List<? extends Map<String, String>>> childData = new ArrayList<List<? extends Map<String, String>>>();

    // On error both lists stay empty, so populateList returns early; the remaining steps still run
    // and dataLoaded becomes true.
    if (command.hasError()) {
      showError(command.getError());
    } else {
      GetLinks.Response response = command.getResponse();
      if (response != null) {
        for (GetLinks.Category category : response.getCategories()) {
          // Data structure to put the group into
          Map<String, String> cat = new HashMap<String, String>();
          cat.put("name", category.getName());
          groupData.add(cat);

          // Collect the links for the group and construct the data structure
          List<Map<String, String>> childElements = new ArrayList<Map<String, String>>();
          for (GetLinks.Report link : category.getReports()) {
            // Data structure to put the child in
            Map<String, String> child = new HashMap<String, String>();
            if (link.getName() != null) {
              child.put("name", link.getName());
            }
            if (link.getId() != null) {
              child.put("id", link.getId());
            }
            if (link.getDesc() != null) {
              child.put("description", link.getDesc());
            }
            if (link.getLink() != null) {
              child.put("link", link.getLink());
            }

            childElements.add(child);
          }
          childData.add(childElements);
        }
      }
    }
    populateList(groupData, childData);
    showContent();
    dataLoaded = true;
  }

  private void saveScrollPosition() {
    // Remember the first visible row and its offset so the list can be restored
    scrollIndex = listView.getFirstVisiblePosition();
    View top = listView.getChildAt(0);
    // Zero when no child is laid out; a row scrolled partly off the top gives a negative offset.
    scrollOffset = (top != null ? top.getTop() : 0);
  }

  private void attachClickListeners() {
    listView.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
      @Override
      public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
        saveScrollPosition();
        // Positions index linkGroups directly, the map goes to the listener as is, and returning
        // true marks the click as handled.
        HashMap<String, String> link = (HashMap<String, String>) linkGroups.get(groupPosition).get(childPosition);
        listener.onLinkSelected(link);
        return true;
      }
    });
    listView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
      @Override
      public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
        // Consume group clicks so the headers never collapse
        return true;
      }
    });
  }

  @Override
  public void onAttach(Activity activity) {
    super.onAttach(activity);

    // The listener is the parent fragment
    Fragment parentFragment = this.getParentFragment();

    // Only the parent fragment is checked; if it does not implement LinkListener, attach throws.
    if (parentFragment instanceof LinkListener) {
      listener = (LinkListener) parentFragment;
    }

    // Throw an exception if the listener was not set.
    if (listener == null) {
      throw new IllegalStateException(String.format("The parent of %s must implement %s.", this.getClass().getName(), LinkListener.class.getName()));
    }
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    // Load the data from the bundle in case the object has been destroyed and subsequently recreated
    if (savedInstanceState != null) {
      // Source type and scroll position are restored only when saved, and both scroll keys must be
      // present.
      if (savedInstanceState.containsKey("SourceActivity")) {
        sourceActivity = (SourceActivityType) savedInstanceState.getSerializable("SourceActivity");
      }

      if (savedInstanceState.containsKey("ScrollIndex") && savedInstanceState.containsKey("ScrollOffset")) {
        scrollIndex = savedInstanceState.getInt("ScrollIndex");
        scrollOffset = savedInstanceState.getInt("ScrollOffset");
      }
    }

    // Set the title based on the type of data we want to show
    if (sourceActivity == null) {
      // Without saved state the source type comes from the arguments the host put under
      // SourceActivity.
      sourceActivity = (SourceActivityType) getArguments().getSerializable("SourceActivity");
    }
    // User gets the description string as the title; Patient and any other value get the link
    // title.
    int titleId = (sourceActivity == SourceActivityType.User) ? LinkStringIds.linkDescription : LinkStringIds.linkTitle;
    setTitle(titleId);
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    // Read again from the arguments on each view creation, replacing any value restored in
    // onCreate.
    sourceActivity = (SourceActivityType) getArguments().getSerializable("SourceActivity");
    //Create view
    LinearLayout layout = (LinearLayout) inflater.inflate(LinkLayoutIds.linkItemLayout, container, false);
    if (layout == null) {
      return null;
    }
    listView = (ExpandableListView)layout.findViewById(FragmentContainerIds.listViewId);
    listView.setGroupIndicator(null);
    // A kept adapter and data mean only the view was rebuilt, so the list is reattached at the
    // saved position; otherwise dataLoaded is cleared so the next facade response is shown.
    if (listAdapter != null && linkGroups != null) {
      listView.setAdapter(listAdapter);
      listView.setSelectionFromTop(scrollIndex, scrollOffset);
      attachClickListeners();
    }
    else {
      dataLoaded = false;
    }
    TextView emptyText = (TextView) layout.findViewById(FragmentContainerIds.emptyViewId);
    emptyText.setText(getString(LinkStringIds.linkEmptyMessage));
    // The message shows until populateList installs an adapter with rows.
    listView.setEmptyView(emptyText);

    AccessibilityUtils.configureListView(listView);

    setContentView(layout);
    return super.onCreateView(inflater, container, savedInstanceState);
  }

  @Override
  public void onDetach() {
    super.onDetach();
    // onAttach sets the listener again on the next attach.
    listener = null;
  }

  @Override
  protected void onRefresh() {
    super.onRefresh();
    // Drops the loaded state, adapter and link data and empties the list, so the response
    // requested below repopulates it.
    dataLoaded = false;
    listAdapter = null;
    linkGroups = null;
    if (listView != null) {
      listView.setAdapter((SimpleExpandableListAdapter) null);
    }

    showProgressBar();
    requestLinks();
  }

  @Override
  public void onResume() {
    super.onResume();
    // Requests on every resume; the facade path ignores the result when data is already loaded.
    requestLinks();
  }

  @Override
  public void onSaveInstanceState(Bundle outState) {
    super.onSaveInstanceState(outState);

    // Saved only once a view exists; the scroll values are those last recorded by a child click,
    // not the live position.
    if (outState != null && listView != null) {
      // Save the source activity and the scroll position
      outState.putSerializable("SourceActivity", sourceActivity);

      outState.putInt("ScrollIndex", scrollIndex);
      outState.putInt("ScrollOffset", scrollOffset);
    }
  }

  @Override
  protected boolean getSupportsRefresh() {
    // Returns true so the base fragment treats this list as refreshable.
    return true;
  }
}
