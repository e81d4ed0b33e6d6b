/*
 * Lets the user pick one Record for a form field by searching a data source, showing recent
 * records before any query and paged search results as the user types or scrolls. Requests go out
 * as commands on the base class's connection, with this fragment passed to receive events, and the
 * methods annotated with CommandName fill the shared recentRecords and searchResults arrays and
 * push them into a RecordListAdapter. A Handler debounces typing by 400 ms and delays showing the
 * clear button. Entering and leaving editing animate the field height, and the animating flag
 * blocks navigation until the animation ends.
 */
package com.brivitra.haiku.android.formeditor.fieldfragments;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.brivitra.communication.Command;
import com.brivitra.communication.CommandName;
import com.brivitra.core.Record;
import com.brivitra.haiku.android.Dimens;
import com.brivitra.haiku.android.ResourceIds2;
import com.brivitra.haiku.android.StringIds;
import com.brivitra.haiku.android.ViewIds;
import com.brivitra.haiku.android.forms.fields.DataSourceFieldDefinition;
import com.brivitra.haiku.android.infrastructure.command.RecentRecords;
import com.brivitra.haiku.android.infrastructure.command.SearchRecords;
import com.brivitra.haiku.android.util.KeyboardUtils;
import java.util.Objects;
import com.brivitra.haiku.android.util.ViewUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;

public class RecordFieldFragment extends BaseFieldFragment<Record> implements RecordListAdapter.Listener<Record> {

  private Record[] recentRecords;
  private Record[] searchResults;
  private Record initialRecord;

  private Command<RecentRecords.Request, RecentRecords.Response> recentCall;
  private Command<SearchRecords.Request, SearchRecords.Response> searchCall;

  private RecordListAdapter<Record> recordAdapter;
  private RecyclerView resultsList;
  private FrameLayout messageContainer;
  private ProgressBar progressBar;
  private ImageButton clearButton;
  private TextView statusText;

  private String lastQuery;
  private EditText searchInput;
  private SearchTextWatcher searchWatcher;
  private DataSourceFieldDefinition fieldDefinition;
  private HashMap<String, String> requestFlags;

  /**
   * Set when a search is sent and cleared when its reply arrives or the search is cancelled;
   * scheduleSearch throws IllegalStateException while it is true, so restartSearch cancels first.
   */
  private Boolean searching = false;
  /**
   * True while an editing height animation runs; isBackAllowed and isForwardAllowed return false
   * until the animator's end callback clears it.
   */
  private boolean animating = false;

  /**
   * Total matches from the last search reply; the scroll listener stops paging once searchResults
   * holds this many.
   */
  private long totalResults;
  private final Handler handler = new Handler();
  private final Runnable searchRunnable = new Runnable() {
    @Override
    public void run() {
      executeSearch();
    }
  };
  /**
   * Posted by finishLoading so the clear button appears 400 ms after a load finishes; it only acts
   * once the button has been found.
   */
  private final Runnable showClearRunnable = new Runnable() {
    @Override
    public void run() {
      if (clearButton != null) {
        showMessageView();
        clearButton.setVisibility(View.VISIBLE);
      }
    }
  };

  /**
   * Returns the list to recent records: it cancels pending and running requests, shows the cached
   * recentRecords or fetches them if none have loaded, and forgets the query so the next search
   * starts at offset 0.
   */
  private void resetSearch() {
    cancelSearch();

    statusText.setText(StringIds.recentRecordsTitle);

    if (recentRecords != null) {
      recordAdapter.setItems(recentRecords);
    } else {
      loadRecentRecords();
    }

    searchResults = null;
    totalResults = 0;
    lastQuery = null;
  }

  private void hideMessageView() {
    if (messageContainer.getVisibility() == View.GONE)
      return;

    fadeOut(messageContainer);
    // Passes the view width less 32 dp less the input's current width, the counterpart of the -32
    // dp passed in showMessageView.
    Animator animator = createWidthAnimator(searchInput, getView().getWidth() - ViewUtils.dpToPx(getContext(), 32) - searchInput.getWidth());
    animator.start();
  }

  private void finishLoading() {
    progressBar.setVisibility(View.INVISIBLE);
    // With an empty query, or once editing is over, the progress and clear area is hidden;
    // otherwise the clear button comes after 400 ms, a post that showProgressBar removes if a new
    // request starts first.
    if (TextUtils.isEmpty(searchInput.getText()) || !isEditing()) {
      hideMessageView();
    } else {
      handler.postDelayed(showClearRunnable, 400);
    }
  }

  private void loadRecentRecords() {
    RecentRecords.Request request = new RecentRecords.Request();
    // The data source value is narrowed to int for the context; requestFlags stays null unless
    // setRequestFlags was called.
    request.setContext(fieldDefinition.getDataSource().getValue().intValue());
    request.setFlags(requestFlags);
    recentCall = getEpicConnection().createCommand("Epic.Mobile.Core.RecentRecords", request, RecentRecords.Response.class);
    recentCall.beginExecuteWithEvents(this);
    showProgressBar();
  }

  /**
   * Each call drops any pending run and reposts it, so typing quickly fires only one search, 400
   * ms after the last change.
   */
  private void scheduleSearch() {
    if (searching) {
      throw new IllegalStateException("Cannot perform delayed search when search is already running");
    } else {
      handler.removeCallbacks(searchRunnable);
      handler.postDelayed(searchRunnable, 400);
    }
  }

  private void executeSearch() {
    searching = true;

    // The same text as lastQuery means the next page: with 20 results held, skip is 20. New text
    // resets the total and results and starts at 0.
    long skip;
    if (searchInput.getText().toString().equals(lastQuery)) {
      skip = searchResults.length;
    } else {
      lastQuery = searchInput.getText().toString();
      skip = 0;
      totalResults = 0;
      searchResults = null;
    }

    SearchRecords.Request request = new SearchRecords.Request(lastQuery, fieldDefinition.getDataSource(), skip, requestFlags);
    searchCall = getEpicConnection().createCommand("Epic.Mobile.Core.SearchRecords", request, SearchRecords.Response.class);
    searchCall.beginExecuteWithEvents(this);
    showProgressBar();
  }

  private void showMessageView() {
    if (messageContainer.getVisibility() == View.VISIBLE)
      return;

    fadeIn(messageContainer);
    Animator animator = createWidthAnimator(searchInput, -ViewUtils.dpToPx(getContext(), 32));
    animator.start();
  }

  private void cancelSearch() {
    handler.removeCallbacks(searchRunnable);

    if (searchCall != null) {
      searchCall.cancel();
    }

    if (recentCall != null) {
      recentCall.cancel();
    }

    searching = false;
  }

  private void showProgressBar() {
    showMessageView();
    progressBar.setVisibility(View.VISIBLE);
    clearButton.setVisibility(View.GONE);
    // A reply from an earlier request cannot reveal the clear button while this request is
    // loading.
    handler.removeCallbacks(showClearRunnable);
  }

  @Override
  public boolean isBackAllowed() {
    return !animating;
  }

  @Override
  public boolean isForwardAllowed() {
    return !animating;
  }

  @Override
  public void setEditingAnimated(boolean editing) {
    super.setEditingAnimated(editing);

    if (editing) {
      // Remembers the value at entry so that leaving editing reports onFieldChanged only when the
      // selection differs by Objects.equals.
      initialRecord = item;

      // The list is emptied and recent records are fetched again on each entry to editing, even
      // when they are cached.
      recordAdapter.setItems(null);
      loadRecentRecords();

      fadeIn(statusText);
      fadeIn(resultsList);
      searchInput.setEnabled(true);
      searchInput.requestFocus();
      searchInput.setHint(fieldDefinition.getOrder());
      searchInput.selectAll();
      searchInput.addTextChangedListener(searchWatcher);
      KeyboardUtils.showKeyboard(getContext(), searchInput);

      // The expanded height adds the input, the spacing, the status text, the list height and the
      // padding dimension twice.
      int heightDiff = searchInput.getMeasuredHeight() + getResources().getDimensionPixelSize(Dimens.recordFieldSpacing) + getView().findViewById(ViewIds.recordStatusText).getMeasuredHeight() + getResources().getDimensionPixelSize(Dimens.recordFieldPadding) + getResources().getDimensionPixelSize(Dimens.recordFieldListHeight) + getResources().getDimensionPixelSize(Dimens.recordFieldPadding);
      Animator animator = createHeightAnimator(getContentHeight() + heightDiff);
      animator.addListener(new AnimatorListenerAdapter() {
        @Override
        public void onAnimationEnd(Animator animation) {
          super.onAnimationEnd(animation);
          animating = false;
          listener.onEditingStarted(RecordFieldFragment.this);
        }
      });
      // Set before start so navigation is blocked from the first frame; the end callback clears it
      // and only then calls onEditingStarted.
      animating = true;
      animator.start();
    } else {
      cancelSearch();

      handler.removeCallbacks(showClearRunnable);
      fadeOut(statusText);
      fadeOut(resultsList);
      hideMessageView();

      searchInput.setEnabled(false);
      searchInput.setHint(fieldDefinition.getIndex());
      searchInput.removeTextChangedListener(searchWatcher);
      KeyboardUtils.hideKeyboard(getContext(), searchInput);

      Animator animator = createHeightAnimator(getContentHeight() + searchInput.getMeasuredHeight());
      animator.addListener(new AnimatorListenerAdapter() {
        @Override
        public void onAnimationEnd(Animator animation) {
          super.onAnimationEnd(animation);
          resetSearch();
          listener.onEditingEnded(RecordFieldFragment.this);
          animating = false;
        }
      });
      animating = true;
      animator.start();

      // The text watcher was removed above, so writing the display name here triggers no search.
      if (item != null) {
        searchInput.setText(item.getDisplayName());
      } else {
        searchInput.setText(null);
      }

      if (!Objects.equals(item, initialRecord)) {
        listener.onFieldChanged(this);
      }
    }
  }

  /**
   * Serves new text and the keyboard search key: it drops any running request, clears the query so
   * executeSearch starts at offset 0, scrolls to the top and waits 400 ms.
   */
  public void restartSearch() {
    cancelSearch();
    lastQuery = null;
    searchResults = null;
    resultsList.getLayoutManager().scrollToPosition(0);
    scheduleSearch();
  }

  @Override
  public void onSelect(Record item) {
    // Choosing a row only stores the record and asks the listener to finish the field;
    // onFieldChanged comes when editing ends.
    this.item = item;
    listener.onFieldDone(this);
  }

  @Override
  public String getLabel(Record item) {
    return item.getDisplayName();
  }

  @Override
  public void setItem(Record item) {
    super.setItem(item);
    if (searchInput == null)
      return;

    if (this.item != null) {
      searchInput.setText(this.item.getDisplayName());
    } else {
      searchInput.setText(null);
    }
  }

  public void setRequestFlags(HashMap<String, String> requestFlags) {
    this.requestFlags = requestFlags;
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    fieldDefinition = (DataSourceFieldDefinition)getArguments().getSerializable("formeditor.fieldfragments.FIELD_DEFINITIONS");
    recordAdapter = new RecordListAdapter<>(this, getString(StringIds.noRecordsFound));
    searchWatcher = new SearchTextWatcher();
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    View v = inflater.inflate(ResourceIds2.recordSearchField, container, false);
    View parentView = super.onCreateView(inflater, container, savedInstanceState);
    addContent(v);

    return parentView;
  }

  @CommandName(name = "Epic.Mobile.Core.RecentRecords")
  public void onRecentRecordsLoaded(Command<RecentRecords.Request, RecentRecords.Response> command) {
    finishLoading();
    if (command.hasError())
      return;
    RecentRecords.Response response = command.getResponse();
    recentRecords = response.getRecords();
    recordAdapter.setItems(recentRecords);
  }

  @CommandName(name = "Epic.Mobile.Core.SearchRecords")
  public void onSearchResultsLoaded(Command<SearchRecords.Request, SearchRecords.Response> command) {
    searching = false;
    finishLoading();
    statusText.setText(StringIds.searchResultsTitle);
    if (command.hasError()) {
      lastQuery = null;
      recordAdapter.setItems(null);
      return;
    }
    SearchRecords.Response response = command.getResponse();
    totalResults = response.getTotal();

    ArrayList<Record> records = new ArrayList<>();
    if (searchResults != null) {
      records.addAll(Arrays.asList(searchResults));
    }
    records.addAll(response.getRecords());
    searchResults = records.toArray(new Record[records.size()]);
    recordAdapter.setItems(searchResults);
  }

  @Override
  public void onViewCreated(View view, Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);

    setTitle2(fieldDefinition.getId());

    searchInput = view.findViewById(ViewIds.recordSearchInput);
    searchInput.setTextColor(Color.BLACK);
    searchInput.setHint(fieldDefinition.getIndex());
    searchInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {
      @Override
      public boolean onEditorAction(TextView textView, int id, KeyEvent keyEvent) {
        if (id == EditorInfo.IME_ACTION_SEARCH) {
          KeyboardUtils.hideKeyboard(searchInput.getContext(), searchInput);

          // The search key hides the keyboard and restarts the search only when none is running
          // and the trimmed text is not blank.
          if (!searching && TextUtils.getTrimmedLength(textView.getText()) > 0) {
            restartSearch();
          }

          return true;
        }
        return false;
      }
    });

    if (item != null) {
      searchInput.setText(item.getDisplayName());
    }

    statusText = view.findViewById(ViewIds.recordStatusText);

    resultsList = view.findViewById(ViewIds.recordResultsList);
    final LinearLayoutManager layoutManager = new LinearLayoutManager(requireActivity());
    resultsList.setLayoutManager(layoutManager);
    resultsList.setAdapter(recordAdapter);

    DividerItemDecoration dividerItemDecoration = new DividerItemDecoration(getContext(), DividerItemDecoration.VERTICAL);
    resultsList.addItemDecoration(dividerItemDecoration);
    resultsList.addOnScrollListener(new RecyclerView.OnScrollListener() {
      @Override
      public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        // Loads the next page only when scrolling down, with results held, fewer than totalResults
        // loaded, no search running and the last row in view. For example, 8 rows shown from
        // position 12 of 20 gives 20, which triggers the request.
        if (dy <= 0)
          return;

        if (searchResults == null) return;
        if (searchResults.length == totalResults) return;

        int visibleItemCount = layoutManager.getChildCount();
        int totalItemCount = layoutManager.getItemCount();
        int pastVisibleItems = layoutManager.findFirstVisibleItemPosition();

        if (!searching && (visibleItemCount + pastVisibleItems) >= totalItemCount) {
          executeSearch();
        }
      }
    });

    messageContainer = view.findViewById(ViewIds.recordMessageContainer);
    progressBar = view.findViewById(ViewIds.recordProgressBar);

    clearButton = view.findViewById(ViewIds.recordClearButton);
    clearButton.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        searchInput.setText("");
        searchInput.requestFocus();
        KeyboardUtils.showKeyboard(searchInput.getContext(), searchInput);

        // Clearing item here means that leaving editing reports a change if a record was chosen at
        // entry.
        item = null;
        clearButton.setVisibility(View.GONE);

        resetSearch();
      }
    });
  }

  private class SearchTextWatcher implements TextWatcher {
    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {}

    @Override
    public void afterTextChanged(Editable s) {
      // Empty text clears the selection and hides the button, then falls through. One character
      // only resets to recent records, and two or more restart the debounced search, so "a" shows
      // recents and "ab" searches.
      switch (s.length()) {
        case 0:
          clearButton.setVisibility(View.INVISIBLE);
          item = null;
          // falls through
        case 1:
          resetSearch();
          finishLoading();
          break;
        default:
          restartSearch();
      }
    }
  }
}
