package com.jalmevan.xcalibur.gui;

import com.jalmevan.xcalibur.base.Log;
import com.jalmevan.xcalibur.inducer.Dict;
import com.jalmevan.xcalibur.word.Vocab;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.awt.im.InputContext;
import java.io.File;
import java.text.MessageFormat;
import java.util.EventObject;
import java.util.Locale;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JRadioButton;
import javax.swing.JRootPane;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.KeyStroke;
import javax.swing.ListSelectionModel;
import javax.swing.SwingUtilities;
import javax.swing.WindowConstants;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.event.MouseInputAdapter;
import javax.swing.event.TableColumnModelEvent;
import javax.swing.event.TableColumnModelListener;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.JTableHeader;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumnModel;
import javax.swing.table.TableModel;

/**
 * The base class for applications that browse dictionaries of language
 * based entries.
 */
public class DictBrowser extends JFrame {

  // Resource names
  public static final String BAD_IMPORT_ENTRY_RESOURCE =
    "DictBrowser.Message.BadImportEntry";
  public static final String CLOSE_PROMPT_RESOURCE =
    "DictBrowser.Message.ClosePrompt";
  public static final String CLOSE_ACTION_RESOURCE =
    "DictBrowser.Action.Close";
  public static final String CONFIRM_TITLE_RESOURCE =
    "DictBrowser.Title.Confirm";
  public static final String COLUMN_RESOURCE_PREFIX = "DictBrowser.Column.";
  public static final String DELETE_PROMPT_RESOURCE =
    "DictBrowser.Message.DeleteEntryPrompt";
  public static final String DELETE_ACTION_RESOURCE =
    "DictBrowser.Action.DeleteEntry";
  public static final String EDIT_MENU_RESOURCE = "DictBrowser.Menu.Edit";
  public static final String ERROR_TITLE_RESOURCE = "DictBrowser.Title.Error";
  public static final String FILE_MENU_RESOURCE = "DictBrowser.Menu.File";
  public static final String FIND_ACTION_RESOURCE = "DictBrowser.Action.Find";
  public static final String FIND_BACKWARD_RESOURCE =
    "DictBrowser.Find.Backward";
  public static final String FIND_DIRECTION_RESOURCE =
    "DictBrowser.Find.Direction";
  public static final String FIND_FORWARD_RESOURCE = "DictBrowser.Find.Forward";
  public static final String FIND_FROM_CURSOR_RESOURCE =
    "DictBrowser.Find.FromCursor";
  public static final String FIND_GLOBAL_RESOURCE = "DictBrowser.Find.Global";
  public static final String FIND_NEXT_ACTION_RESOURCE =
    "DictBrowser.Action.FindNext";
  public static final String FIND_NOT_FOUND_RESOURCE =
    "DictBrowser.Find.NotFound";
  public static final String FIND_OPTIONS_RESOURCE = "DictBrowser.Find.Options";
  public static final String FIND_ORIGIN_RESOURCE = "DictBrowser.Find.Origin";
  public static final String FIND_TEXT_RESOURCE = "DictBrowser.Find.Text";
  public static final String FIND_TITLE_RESOURCE = "DictBrowser.Title.Find";
  public static final String FIND_WHOLE_WORD_RESOURCE =
    "DictBrowser.Find.WholeWord";
  public static final String FIND_WRAP_RESOURCE = "DictBrowser.Find.WrapAround";
  public static final String INFO_TITLE_RESOURCE = "DictBrowser.Title.Info";
  public static final String INSERT_ACTION_RESOURCE =
    "DictBrowser.Action.InsertEntry";
  public static final String NEW_ENTRY_TITLE_RESOURCE =
    "DictBrowser.Title.NewEntry";
  public static final String ADD_ACTION_RESOURCE =
    "DictBrowser.Action.AddEntry";
  public static final String OPEN_ACTION_RESOURCE = "DictBrowser.Action.Open";
  public static final String IMPORT_ACTION_RESOURCE =
    "DictBrowser.Action.Import";
  public static final String PRONUNCIATION_COLUMN_RESOURCE =
    "DictBrowser.Column.Pronunciation";
  public static final String SAVE_ACTION_RESOURCE = "DictBrowser.Action.Save";
  public static final String SAVE_AS_ACTION_RESOURCE =
    "DictBrowser.Action.SaveAs";
  public static final String TITLE_RESOURCE = "DictBrowser.Title";
  public static final String WARNING_TITLE_RESOURCE =
    "DictBrowser.Title.Warning";
  public static final String WORD_COLUMN_RESOURCE = "DictBrowser.Column.Word";

  /**
   * A class that intercepts all mouse clicks (that haven't been consumed
   * elsewhere up the event chain).
   */
  protected static final MouseAdapter mouseInterceptor_ = new MouseAdapter() {

    /**
     * Intercept a mouse click by beeping and consuming it.
     *
     * @param   e   the event object.
     */
    public void mouseClicked(MouseEvent e) {
      // Only clicks made while the glass pane is up during a busy period reach here.
      e.getComponent().getToolkit().beep();
      e.consume();
    };
  };

  /**
   * A class that activates the default button in the root pane of the
   * action performer.
   */
  protected static final ActionListener defaultButtonActivator_ =
      new ActionListener() {

    /**
     * Activate the default button of the <code>JRootPane</code> that
     * is ancestor of the action performer.
     */
    public void actionPerformed(ActionEvent e) {
      // The source must be a JComponent or the cast fails. Nothing happens when there is no root
      // pane or no default button. This lets Enter in a dialog text field press the dialog's
      // default button.
      JRootPane rp = ((JComponent)e.getSource()).getRootPane();
      if (rp != null) {
        JButton b = rp.getDefaultButton();
        if (b != null) {
          b.doClick();
        }
      }
    }
  };

  /**
   * The <code>ResourceBundle</code> for this <code>DictBrowser</code>
   * application.
   */
  private ResourceBundle bundle_;

  // Actions
  protected Action addEntryAction_;
  protected Action closeAction_;
  protected Action deleteEntryAction_;
  protected Action findAction_;
  protected Action findNextAction_;
  protected Action importAction_;
  protected Action openAction_;
  protected Action insertEntryAction_;
  protected Action saveAction_;
  protected Action saveAsAction_;

  /**
   * The dictionary display table model.
   */
  private DictTableModel dat_;

  /**
   * The table in which the dictionary entries are displayed.
   */
  private JTable table_;

  /**
   * The current dictionary file, if any.
   */
  protected File dictFile_;

  /**
   * The main menu bar of the dictionary browser.
   */
  protected JMenuBar menuBar_;

  /**
   * The dictionary file menu.
   */
  protected JMenu fileMenu_;

  /**
   * The dictionary edit menu.
   */
  protected JMenu editMenu_;

  /**
   * The file chooser.
   */
  private JFileChooser fileChooser_;

  /**
   * The accelerator key that can be associated with a
   * <code>javax.swing.Action</code> using:
   * <blockquote><code>action.putValue(ACCELERATOR, aKeyStroke);</code>
   * </blockquote>
   * so that the accelerator key will be added to the menu item when the
   * action is added to a menu.
   */
  public static final String ACCELERATOR = "Accelerator";

  /**
   * The prefix for all <code>javax.swing.Action</code> <tt>NAME</tt> resources
   * used by this application.
   */
  public static final String ACTION_RESOURCE_PREFIX = "DictBrowser.Action.";

  /**
   * The prefix for all menu resources used by this application.
   */
  public static final String MENU_RESOURCE_PREFIX = "DictBrowser.Menu.";

  /**
   * The prefix for all message resources used by this application.
   */
  public static final String MESSAGE_RESOURCE_PREFIX = "DictBrowser.Message.";

  /**
   * The prefix for all title resources used by this application.
   */
  public static final String TITLE_RESOURCE_PREFIX = "DictBrowser.Title.";

  /**
   * The prefix for all resource keys used by this application.
   */
  public static final String RESOURCE_PREFIX = "DictBrowser.";

  public DictBrowser(Vocab vocab, LangInfo langInfo, Dict dict, Locale locale) {
    // This must come first, because every label below, the title included, is looked up in the
    // bundle. getResourceBundleName and isEditable are called from this constructor, so subclass
    // overrides run before the subclass's own fields are set and must not depend on them.
    initResourceBundle();

    setTitle(getLocalizedString(TITLE_RESOURCE));
    dat_ = new DictTableModel(vocab, langInfo, dict, locale);
    table_ = new Table(new LocalizedTableModel(dat_));
    table_.setPreferredScrollableViewportSize(new Dimension(600, 400));
    table_.getTableHeader().setReorderingAllowed(false);
    table_.getSelectionModel().setSelectionMode(ListSelectionModel.SINGLE_SELECTION);

    initColumnHeaders(table_);
    JScrollPane sp = new JScrollPane(table_) {

      public boolean isOpaque() {
       return true;
      }
    };

    // Turn on the viewport backing store to get faster scrolling
    sp.getViewport().setBackingStoreEnabled(true);
    setContentPane(sp);
    table_.addMouseListener(new MouseAdapter() {

      // Some platforms report the popup trigger on press and others on release, so all three mouse
      // events are checked.
      private void checkPopup(MouseEvent e) {
        if (e.isPopupTrigger()) {
          popupMenu(e.getPoint());
        }
      }

      public void mouseClicked(MouseEvent e) {
        checkPopup(e);
      }

      public void mousePressed(MouseEvent e) {
        checkPopup(e);
      }

      public void mouseReleased(MouseEvent e) {
        checkPopup(e);
      }
    });
    // The order matters. initActions registers keys on table_, and RowAction listens to its
    // selection, so the table must exist first. initMenuBar reads the actions and their
    // ACCELERATOR values, so it must follow initActions.
    initActions();
    initMenuBar();
    // The system does not close the window. windowClosing goes through showCloseDialog, which
    // disposes only when the user confirms.
    setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
    addWindowListener(new WindowAdapter() {

      // The source of a window event is this window.
      public void windowClosing(WindowEvent e) {
        ((DictBrowser)e.getSource()).showCloseDialog();
      }
    });
  }

  public DictBrowser(Vocab vocab, Dict dict, Locale locale) {
    this(vocab, null, dict, locale);
  }

  /**
   * Add a menu item for an action.
   *
   * @param menu  the menu.
   * @param action  the action.
   * @return  the created menu item.
   */
  protected static JMenuItem addMenuItem(JMenu menu, Action action) {
    // This goes through the popup menu, so menu bar items and context menus get accelerators the
    // same way.
    return addMenuItem(menu.getPopupMenu(), action);
  }

  /**
   * Add a menu item for an action.
   *
   * @param popupMenu  the popup menu.
   * @param action  the action.
   * @return  the created menu item.
   */
  protected static JMenuItem addMenuItem(JPopupMenu popupMenu, Action action) {
    JMenuItem mi = popupMenu.add(action);

    // Add an accelerator, if one was defined
    KeyStroke accelerator = (KeyStroke)action.getValue(ACCELERATOR);

    // Only actions passed through registerKeyboardAction carry an ACCELERATOR value.
    if (accelerator != null) {
      mi.setAccelerator(accelerator);
    }
    return mi;
  }

  /**
   * Adds the imported entries to the table. Can be called either from the
   * event dispatching thread or from a worker thread.
   *
   * @param   langInfos   the imported language information rows.
   */
  private void fileImported(final Object[][] langInfos) {
    // Rows are added only on the event dispatch thread. A call from a worker thread is re-posted
    // with invokeLater and returns at once.
    if (SwingUtilities.isEventDispatchThread()) {
      beginBusy();
      try {
        int oldSize = dat_.getRowCount();

        for (int i = 0; i < langInfos.length; i++) {
          try {
            // The first row rejected by the subclass or the model stops the import; rows added
            // before it stay in the table.
            dat_.addRow(getWordFromLangInfo(langInfos[i]), langInfos[i],
                  getPronFromLangInfo(langInfos[i]));
          } catch (IllegalArgumentException ex) {
            ex.printStackTrace();
            showError(ex.getLocalizedMessage());
            break;
          }
        }

        // The first new row is shown. For example, with 10 rows before and 3 imported, row 10 is
        // scrolled to and selected.
        if (oldSize < dat_.getRowCount()) {
          showRow(oldSize);
        }
      } finally {
        endBusy();
      }
    } else {
      SwingUtilities.invokeLater(new Runnable() {

        public void run() {
          fileImported(langInfos);
        }
      });
    }
  }

  /**
   * Called to indicate that the dictionary has been saved.
   *
   * @param file The file the dictionary was saved to.
   */
  private void fileSaved (final File file) {
    if (SwingUtilities.isEventDispatchThread()) {
      // A structure change makes the table rebuild its columns from the model before fileUpdated
      // resizes them.
      dat_.fireTableStructureChanged();
      fileUpdated(file);
    } else {
      SwingUtilities.invokeLater(new Runnable() {

        public void run() {
          fileSaved(file);
        }
      });
    }
  }

  /**
   * Initialize the column headers.
   */
  private void initColumnHeaders(JTable t) {
    TableColumnModel tcm = t.getColumnModel();

    for (int i = 0; i < tcm.getColumnCount(); i++) {
      tcm.getColumn(i);
    }

    tcm.addColumnModelListener(new ColumnModelListener());
    HeaderMouseListener listener = new HeaderMouseListener();
    JTableHeader th = t.getTableHeader();

    th.addMouseListener(listener);
    th.addMouseMotionListener(listener);
  }

  /**
   * Show a <code>JOptionPane.showConfirmDialog()</code>. This method can
   * be called from a worker thread.
   *
   * @param message   the message object.
   * @param title     the title of the dialog.
   * @param optionType    the option type.
   * @param messageType   the message type.
   */
  private int showConfirmDialog(final Object message, final String title,
      final int optionType, final int messageType) {
    if (SwingUtilities.isEventDispatchThread()) {
      return JOptionPane.showConfirmDialog(this, message, title, optionType,
          messageType);
    } else {
      // This stays -1 if invokeAndWait throws. That equals JOptionPane.CLOSED_OPTION, so callers
      // treat a failed dialog like one closed without an answer.
      final int[] ret = new int[1];
      ret[0] = -1;

      try {
        SwingUtilities.invokeAndWait(new Runnable() {

          public void run() {
            // This runs on the event dispatch thread, so the recursive call takes the direct
            // branch. invokeAndWait blocks the worker until the user answers.
            ret[0] = showConfirmDialog(message, title, optionType, messageType);
          }
        });
      } catch (Exception ex) {
        ex.printStackTrace();
      }
      return ret[0];
    }
  }

  /**
   * Show a <code>JOptionPane.showMessageDialog()</code>. This method can
   * be called from a worker thread.
   *
   * @param message   the message object.
   * @param title     the title of the dialog.
   * @param messageType   the message type.
   */
  private void showMessageDialog(final Object message, final String title,
      final int messageType) {
    if (SwingUtilities.isEventDispatchThread()) {
      JOptionPane.showMessageDialog(this, message, title, messageType);
    } else {
      // Unlike showConfirmDialog, a worker thread does not wait here. The dialog is queued, and
      // this method returns before it is shown.
      SwingUtilities.invokeLater(new Runnable() {

        public void run() {
          showMessageDialog(message, title, messageType);
        }
      });
    }
  }

  /**
   * Ask the user what they want OK and Cancel.
   *
   * @param message the message to show in the dialog.
   * @return <code>JOptionPane.OK_OPTION</code> or
   * <code>JOptionPane.CANCEL_OPTION</code>
   */
  public int askOKCancel(Object message) {
    return showConfirmDialog(message,
      getLocalizedString(DictBrowser.CONFIRM_TITLE_RESOURCE),
      JOptionPane.OK_CANCEL_OPTION, JOptionPane.QUESTION_MESSAGE);
  }

  /**
   * Ask the user what they want Yes, No, and Cancel.
   *
   * @param message the message to show in the dialog.
   * @return <code>JOptionPane.YES_OPTION</code> or
   * <code>JOptionPane.NO_OPTION</code> or
   * <code>JOptionPane.CANCEL_OPTION</code>
   */
  public int askYesNoCancel(Object message) {
    return showConfirmDialog(message,
      getLocalizedString(DictBrowser.CONFIRM_TITLE_RESOURCE),
      JOptionPane.YES_NO_CANCEL_OPTION, JOptionPane.QUESTION_MESSAGE);
  }

  /**
   * Begin an operation that makes the application unavailable to the
   * user. Multiple invocations of <code>beginBusy()</code> will nest
   * until a corresponding call to <code>endBusy()</code>.
   */
  protected void beginBusy() {
    if (SwingUtilities.isEventDispatchThread()) {
      // Only the outermost call saves the cursor and shows the glass pane; nested calls just raise
      // the count. The visible glass pane receives mouse events, and the interceptor beeps on
      // clicks and consumes them.
      if (++busyCnt_ == 1) {
        oldCursor_ = getCursor();

        Cursor busy = Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR);

        setCursor(busy);

        Component gp = getGlassPane();

        gp.setCursor(busy);
        gp.setVisible(true);
        gp.addMouseListener(mouseInterceptor_);
      }
    } else {
      try {
        // invokeAndWait makes the busy state visible before the worker continues. If it throws,
        // the exception is printed and the count is left as it was.
        SwingUtilities.invokeAndWait(new Runnable() {

          public void run() {
            beginBusy();
          }
        });
      } catch (Exception ex) {
        ex.printStackTrace();
      }
    }
  }

  /**
   * Cancel any cell editing that may be in progress.
   */
  protected void cancelTableCellEditing() {
    TableCellEditor e = table_.getCellEditor();

    if (e != null) {
      e.cancelCellEditing();
    }
  }

  /**
   * Create the message for the new entry dialog: the word panel, followed
   * by the language information panels, followed by the pronunciation panel.
   *
   * @param wordPanel the word panel.
   * @param infoPanels the language information panels.
   * @param pronPanel the pronunciation panel.
   * @return the array of message components.
   */
  protected Object createNewEntryMsg (TextPanel wordPanel,
    JComponent[] infoPanels, TextPanel pronPanel) {
    // The array has two slots beyond the info panels, with the word panel first and the
    // pronunciation panel last. For example, 3 info panels give 5 entries, with the word at 0 and
    // the pronunciation at 4.
    Object[] ret = new Object[infoPanels.length + 2];
    int msgIndex = 0;
    ret[msgIndex++] = wordPanel;
    for (int comIndex = 0; comIndex < infoPanels.length; comIndex++) {
      ret[msgIndex++] = infoPanels[comIndex];
    }
    ret[msgIndex] = pronPanel;

    return ret;
  }

  /**
   * Create a text panel for dialogs, using the specified label for a text field
   * of the specified width. The text panel should be created using this method
   * so that the font, default button operation, and input context are taken care
   * of uniformly.
   *
   * @param label the label.
   * @param width the <code>TextField</code> width.
   * @return the text panel.
   */
  protected TextPanel createTextPanel (String label, int width) {
    TextPanel ret = new TextPanel(label, width);
    JTextField textField = ret.getTextField();

    // The field uses the table font, so entries are drawn the same way as in the table.
    textField.setFont(table_.getFont());
    textField.addActionListener(defaultButtonActivator_);

    return ret;
  }

  /**
   * Stop a busy operation. Each successful call to this method reduces the "busy
   * nesting level" by one. When the nesting level reaches zero again, the application
   * is made available to the user.
   */
  protected void endBusy() {
    if (SwingUtilities.isEventDispatchThread()) {
      // Each call must be paired with a beginBusy. The cursor and glass pane are restored only
      // when the count returns to zero; for example, two beginBusy calls need two endBusy calls.
      if (--busyCnt_ == 0) {
        Component gp = getGlassPane();

        gp.removeMouseListener(mouseInterceptor_);
        gp.setVisible(false);
        setCursor(oldCursor_);
        oldCursor_ = null;
      }
    } else {
      try {
        SwingUtilities.invokeAndWait(new Runnable() {

          public void run() {
            endBusy();
          }
        });
      } catch (Exception ex) {
        ex.printStackTrace();
      }
    }
  }

  /**
   * The file is recorded as current, so a later Save writes there without asking, and its path
   * becomes the window title.
   */
  protected void fileUpdated(final File file) {
    if (SwingUtilities.isEventDispatchThread()) {
      dictFile_ = file;
      setTitle(file.getPath());
      getTable().sizeColumnsToFit(-1);
    } else {
      SwingUtilities.invokeLater(new Runnable() {

        public void run() {
          fileUpdated(file);
        }
      });
    }
  }

  /**
   * Find the first row starting with the current selection (if any), with
   * the specified conditions.
   *
   * @param text    the text to find.
   * @param wholeWord   <code>true</code> if whole word must match.
   * @param forward   <code>true</code> if forward.
   * @param fromCursor   <code>true</code> to start from selection.
   * @param wrap    <code>true</code> to wrap around.
   * @return  the row found or <code>-1</code> if not found.
   */
  public int find(final String text, final boolean wholeWord,
      final boolean forward, final boolean fromCursor,
      final boolean wrap) {
    findContext_ = new FindContext(text, wholeWord, forward, fromCursor, wrap);

    int startRow = -1;

    if (findContext_.fromCursor_ && table_.getSelectedRowCount() != 0) {
      startRow = table_.getSelectedRow();
    }
    // Without a usable selection, the search starts at the first row going forward or the last row
    // going backward. With fromCursor, the selected row itself is tested first.
    return findNext(startRow < 0 ? 
          (findContext_.forward_ ? 0 : dat_.getRowCount() - 1) :
          startRow);
  }

  /**
   * Find the next row with the previous find string, conditions and starting row. If
   * there's no previous find, a beep is sounded.
   *
   * @return  the row found or <code>-1</code> if not found.
   */
  public int findNext() {
    if (findContext_ == null) {
      getToolkit().beep();
      return -1;
    }

    int currentRow = -1;

    if (table_.getSelectedRowCount() != 0) {
      currentRow = table_.getSelectedRow();
    }

    int nextRow = -1;

    // The search begins one row past the selection in the search direction. With no selection,
    // forward begins at row 0, while backward computes -2 and so wraps to the last row or reports
    // not found. For example, with 10 rows, row 9 selected and forward direction, row 10 is past
    // the end: the search wraps to row 0, or reports not found without wrap.
    if (findContext_.forward_) {
      if ((nextRow = currentRow + 1) >= dat_.getRowCount()) {
        nextRow = findContext_.wrap_ ? 0 : -1;
      }
    } else {
      if ((nextRow = currentRow - 1) < 0) {
        nextRow = findContext_.wrap_ ? dat_.getRowCount() - 1 : -1;
      }
    }

    if (nextRow < 0) {
      getToolkit().beep();
      showInfo(formatLocalizedString(FIND_NOT_FOUND_RESOURCE,
            new Object[] { findContext_.text_ }));
      return -1;
    } else {
      return findNext(nextRow);
    }
  }

  /**
   * Find the first row starting a given row and continuing in the direction
   * established by the previous <code>find()</code> command, and subject to the
   * established conditions.
   *
   * @param startRow    the row to start with.
   * @return  the row found or <code>-1</code> if not found.
   */
  public int findNext(int startRow) {
    if (findContext_ == null) {
      getToolkit().beep();
      return -1;
    }

    int currentRow = startRow;

    // An empty table has no row to test.
    if (dat_.getRowCount() == 0) {
      getToolkit().beep();
      showInfo(formatLocalizedString(FIND_NOT_FOUND_RESOURCE,
            new Object[] { findContext_.text_ }));
      return -1;
    }

    beginBusy();
    try {
      // Each row is tested at most once. With wrap, the loop stops when it comes back to startRow;
      // without wrap, it stops at the first or last row.
      do {
        // Column 0 holds the word, and only that column is searched.
        String word = dat_.getValueAt(currentRow, 0).toString();

        if (findContext_.match(word)) {
          showRow(currentRow);
          // The word column is also selected so the found cell is marked.
          table_.setColumnSelectionInterval(0, 0);
          return currentRow;
        }

        if (findContext_.forward_) {
          if (++currentRow >= dat_.getRowCount()) {
            if (findContext_.wrap_) {
              currentRow = 0;
            } else {
              break;
            }
          }
        } else {
          if (--currentRow < 0) {
            if (findContext_.wrap_) {
              currentRow = dat_.getRowCount() - 1;
            } else {
              break;
            }
          }
        }
      } while (currentRow != startRow);
    } finally {
      endBusy();
    }
    getToolkit().beep();
    showInfo(formatLocalizedString(FIND_NOT_FOUND_RESOURCE,
          new Object[] { findContext_.text_ }));
    return -1;
  }

  /**
   * Return a formatted string with the given key and arguments from the resource
   * bundle.
   *
   * @param key   the key for the desired string.
   * @param args  the values to be inserted in the format items of
   * the string.
   * @return the formatted string.
   * @exception IllegalArgumentException - if the value from the bundle
   *   is not a valid MessageFormat pattern
   */
  public String formatLocalizedString(String key, Object[] args)
        throws NullPointerException, IllegalArgumentException {
    // MessageFormat treats single quotes in the pattern as quoting, so a literal apostrophe in a
    // resource must be written as two. For example, FIND_NOT_FOUND_RESOURCE receives the search
    // text as {0}.
    return MessageFormat.format(getLocalizedString(key), args);
  }

  /**
   * Return the "close" action.
   *
   * @return the action.
   */
  public Action getCloseAction() {
    return closeAction_;
  }

  /**
   * Return the common menu/popup menu items.
   *
   * @return the actions.
   */
  public Action[] getCommonActions() {
    return new Action[] { findAction_, findNextAction_ };
  }

  /**
   * Return the dictionary table model.
   *
   * @return the dictionary table model.
   */
  public DictTableModel getDictTableModel() {
    return dat_;
  }

  /**
   * Return the common file menu/popup menu items.
   *
   * @return the actions.
   */
  public Action[] getFileActions() {
    return new Action[] { openAction_, saveAction_, saveAsAction_,
      importAction_ };
  }

  /**
   * Return the file chooser shared with the import process, etc.
   *
   * @return the file chooser.
   */
  protected JFileChooser getFileChooser() {
    // The chooser is created on first use and kept, so every dialog opens where the previous one
    // left off. The start directory comes from the user.dir property, read once.
    if (fileChooser_ == null) {
      fileChooser_ = new FileChooser();
      fileChooser_.setCurrentDirectory(new File(System.getProperty("user.dir")));
    }
    return fileChooser_;
  }

  /**
   * Return the text panels that will query the user for the language
   * information columns of a new dictionary entry.
   *
   * @return one text panel per language information column.
   */
  protected JComponent[] getLangInfoPanels() {
    UserDict lexDict = dat_.getUserDict();
    int count = lexDict.getLangInfoColumnCount();
    TextPanel[] ret = new TextPanel[count];

    for (int col = 0; col < count; col++) {
      String colName = lexDict.getLangInfoColumnName(col);
      // Labels fall back to the raw column name when no resource exists. Each field is 20 columns
      // wide.
      ret[col] = createTextPanel(getLocalizedString(
          DictBrowser.COLUMN_RESOURCE_PREFIX + colName, colName), 20);
    }
    return ret;
  }

  /**
   * Get the current values stored in the given array of <code>JComponent</code>;
   * each component is assumed to be a <code>TextPanel</code> object.
   *
   * @param infoPanels the array of <code>JComponent</code>.
   * @return the array of values.
   */
  protected Object[] getLangInfoValues (JComponent[] infoPanels) {
    Object[] ret = new Object[infoPanels.length];

    for (int col = 0; col < infoPanels.length; col++) {
      // Every component must be a TextPanel or the cast throws. Values keep the panel order.
      ret[col] = ((TextPanel)infoPanels[col]).getTextField().getText();
    }
    return ret;
  }

  /**
   * Return the corresponding value from the resource bundle, or the key
   * itself if it wasn't found.
   *
   * @param key   the key for the desired string.
   * @return the string for the given key.
   */
  public String getLocalizedString(String key) {
    // With no bundle the key is returned silently. With a bundle, a missing key is logged and the
    // key itself is shown, so gaps appear as raw keys in the interface.
    if (bundle_ != null) {
      try {
        String result = bundle_.getString(key);

        return result;
      } catch (MissingResourceException ex) {
        Log.getErr().writeln("*** WARNING: Missing resource for: " + key);
      }
    }
    return key;
  }

  /**
   * Return the corresponding value from the resource bundle, or the
   * default value if the key wasn't found.
   *
   * @param key   the key for the desired string.
   * @param defaultString the default value.
   * @return the string for the given key.
   */
  public String getLocalizedString(String key, String defaultString) {
    // The lookup is the same, but it falls back to defaultString. Column names use this, since the
    // raw name is a usable label.
    if (bundle_ != null) {
      try {
        String result = bundle_.getString(key);

        return result;
      } catch (MissingResourceException ex) {
        Log.getErr().writeln("*** WARNING: Missing resource for: " + key +
              ", using default=" + defaultString);
      }
    }
    return defaultString;
  }

  /**
   * Return the pronunciation from the given language information row. Must be
   * implemented in a subclass.
   *
   * @param langInfo  the lexical information object for this entry.
   */
  protected String getPronFromLangInfo(Object[] langInfo) {
    // fileImported catches this IllegalArgumentException, shows it and stops the import.
    throw new IllegalArgumentException("getPronFromLangInfo() must be " +
          "implemented in subclass");
  }

  /**
   * Return the resource bundle name for this collection of messages and other resources.
   *
   * @return the resource bundle name.
   */
  protected String getResourceBundleName() {
    return DictBrowserRes.class.getName();
  }

  /**
   * Get the row actions of this <code>DictBrowser</code>.
   *
   * @return   the actions.
   */
  public Action[] getRowActions() {
    return new Action[] { deleteEntryAction_, insertEntryAction_, addEntryAction_ };
  }

  /**
   * Get the table which this <code>DictBrowser</code> is using.
   *
   * @return the table currently displaying the information in the <code>Dict</code>
   *   that's in this editor.
   * @see javax.swing.JTable
   */
  public JTable getTable() {
    return table_;
  }

  /**
   * Get the table actions of this <code>DictBrowser</code>.
   *
   * @return   the actions.
   */
  public Action[] getTableActions() {
    return new Action[] { addEntryAction_ };
  }

  /**
   * Return the word from the given language information row. Must be
   * implemented in a subclass.
   *
   * @param langInfo  the lexical information object for this entry.
   */
  protected String getWordFromLangInfo(Object[] langInfo) {
    throw new IllegalArgumentException("getWordFromLangInfo() must be " +
          "implemented in subclass");
  }

  /**
   * Import the words from the specified file into this dictionary. The default
   * implementation does nothing.
   *
   * @param file  the file to import.
   */
  public void importWords(File file) {
  }

  /**
   * Initialize the actions of this <code>DictBrowser</code>.
   */
  protected void initActions() {
    openAction_ =
        new DictAction(getLocalizedString(OPEN_ACTION_RESOURCE), isEditable()) {

      public void actualActionPerformed(ActionEvent e) {
        showOpenDialog();
      }
    };
    saveAction_ =
        new DictAction(getLocalizedString(SAVE_ACTION_RESOURCE), isEditable()) {

      public void actualActionPerformed(ActionEvent e) {
        // With no current file, Save behaves as Save As.
        if (dictFile_ != null) {
          save(dictFile_);
        } else {
          saveAsAction_.actionPerformed(e);
        }
      }
    };
    saveAsAction_ =
        new DictAction(getLocalizedString(SAVE_AS_ACTION_RESOURCE), isEditable()) {

      public void actualActionPerformed(ActionEvent e) {
        showSaveAsDialog();
      }
    };
    closeAction_ = new DictAction(getLocalizedString(CLOSE_ACTION_RESOURCE)) {

      public void actualActionPerformed(ActionEvent e) {
        showCloseDialog();
      }
    };
    importAction_ =
        new DictAction(getLocalizedString(IMPORT_ACTION_RESOURCE), isEditable()) {

      public void actualActionPerformed(ActionEvent e) {
        showImportDialog();
      }
    };
    deleteEntryAction_ =
        new RowAction(getLocalizedString(DELETE_ACTION_RESOURCE), isEditable()) {

      public void actualActionPerformed(ActionEvent e, int row) {
        showDeleteEntryDialog(row);
      }
    };
    insertEntryAction_ =
        new RowAction(getLocalizedString(INSERT_ACTION_RESOURCE), isEditable()) {

      public void actualActionPerformed(ActionEvent e, int row) {
        showInsertEntryDialog(row);
      }
    };
    addEntryAction_ =
        new DictAction(getLocalizedString(ADD_ACTION_RESOURCE), isEditable()) {

      public void actualActionPerformed(ActionEvent e) {
        showAddEntryDialog();
      }
    };
    findAction_ = new DictAction(getLocalizedString(FIND_ACTION_RESOURCE)) {

      public void actualActionPerformed(ActionEvent e) {
        showFindDialog();
      }
    };
    findNextAction_ = new DictAction(getLocalizedString(FIND_NEXT_ACTION_RESOURCE)) {

      public void actualActionPerformed(ActionEvent e) {
        findNext();
      }
    };

    if (isEditable()) {
      // Editing shortcuts are bound only in an editable browser; Find and Find Next are always
      // bound.
      registerKeyboardAction(openAction_, KeyStroke.getKeyStroke(
              KeyEvent.VK_O, KeyEvent.CTRL_MASK));
      registerKeyboardAction(saveAction_, KeyStroke.getKeyStroke(
              KeyEvent.VK_S, KeyEvent.CTRL_MASK));
      registerKeyboardAction(deleteEntryAction_, KeyStroke.getKeyStroke(
              KeyEvent.VK_D, KeyEvent.CTRL_MASK));
      registerKeyboardAction(addEntryAction_, KeyStroke.getKeyStroke(
              KeyEvent.VK_N, KeyEvent.CTRL_MASK));
    }
    registerKeyboardAction(findAction_, KeyStroke.getKeyStroke(KeyEvent.VK_F,
        KeyEvent.CTRL_MASK));
    registerKeyboardAction(findNextAction_, KeyStroke.getKeyStroke(KeyEvent.VK_F3,
        0));
  }

  /**
   * Initialize the menu bar of this <code>DictBrowser</code>.
   */
  protected void initMenuBar() {
    menuBar_ = new JMenuBar();

    setJMenuBar(menuBar_);
    fileMenu_ = new JMenu(getLocalizedString(FILE_MENU_RESOURCE));
    menuBar_.add(fileMenu_);

    Action[] fileActions = getFileActions();

    for (int i = 0; i < fileActions.length; i++) {
      addMenuItem(fileMenu_, fileActions[i]);
    }
    fileMenu_.addSeparator();
    addMenuItem(fileMenu_, getCloseAction());
    editMenu_ = new JMenu(getLocalizedString(EDIT_MENU_RESOURCE));
    menuBar_.add(editMenu_);

    Action[] editActions = getRowActions();

    for (int i = 0; i < editActions.length; i++) {
      addMenuItem(editMenu_, editActions[i]);
    }
    editMenu_.addSeparator();

    Action[] commActions = getCommonActions();

    for (int i = 0; i < commActions.length; i++) {
      addMenuItem(editMenu_, commActions[i]);
    }
  }

  /**
   * Initialize the resource bundle for the default locale.
   */
  protected void initResourceBundle() {

      // Call helper method
      initResourceBundle(Locale.getDefault());
  }

  /**
   * Initialize the resource bundle for the specified locale.
   *
   * @param locale the locale to use.
   */
  protected void initResourceBundle(Locale locale) {
      String bundleName = getResourceBundleName();

      try {
          bundle_ = ResourceBundle.getBundle(bundleName, locale);
      }
      catch (MissingResourceException ex) {
          Log.getErr().writeln("*** WARNING: Can't find resource bundle " +
                               bundleName + " for locale " + locale);
          bundle_ = null;
      }
  }

  /**
   * Return <code>true</code> if this <code>DictBrowser</code> supports editing
   * of <code>Dict</code>.
   *
   * @return <code>true</code> if editing is allowed, otherwise <code>false</code>
   */
  protected boolean isEditable() {
    // The default is read-only. Editing actions are then created disabled, and no cell can be
    // edited unless a subclass returns true.
    return false;
  }

  /**
   * Open a file. The default implementation throws a <code>RuntimeException</code>.
   *
   * @param file the file.
   */
  public void open(File file) {
    throw new RuntimeException("open() must be implemented in a subclass");
  }

  /**
   * Show a popup menu at the specified point in the table.
   *
   * @param p the point.
   */
  public void popupMenu(Point p) {
    // A pending edit is committed before the selection changes under it.
    stopTableCellEditing();

    Action[] actions;
    int row = table_.rowAtPoint(p);

    // A click below the last row clears the selection and offers only the table-wide actions.
    if (row < 0) {
      table_.clearSelection();
      actions = getTableActions();
    } else {
      // The row under the pointer is selected before the menu is built. The row actions follow the
      // selection, so they enable themselves and act on that row.
      table_.setRowSelectionInterval(row, row);

      int col = table_.columnAtPoint(p);

      if (col >= 0) {
        table_.setColumnSelectionInterval(col, col);
      }
      actions = getRowActions();
    }

    JPopupMenu popupMenu = new JPopupMenu();

    for (int i = 0; i < actions.length; i++) {
      addMenuItem(popupMenu, actions[i]);
    }
    popupMenu.addSeparator();

    Action[] commActions = getCommonActions();

    for (int i = 0; i < commActions.length; i++) {
      addMenuItem(popupMenu, commActions[i]);
    }
    popupMenu.show(table_, p.x, p.y);
  }

  /**
   * Register a keyboard action and an accelerator.
   */
  protected void registerKeyboardAction(Action action, KeyStroke accelerator) {
    // With WHEN_IN_FOCUSED_WINDOW the key fires whenever the window holding the table is focused,
    // not only when the table has focus. The keystroke is stored under ACCELERATOR so addMenuItem
    // can display it.
    table_.registerKeyboardAction(action, accelerator, JComponent.WHEN_IN_FOCUSED_WINDOW);
    action.putValue(ACCELERATOR, accelerator);
  }

  /**
   * Save the contents of the dictionary to the specified file.
   *
   * @param file the file to save to.
   */
  public void save (final File file) {
    beginBusy();
    try {
      // fileSaved runs only after write returns. On any exception the error is shown and the
      // current file stays as it was.
      dat_.getUserDict().write(file.getPath());
      fileSaved(file);
    } catch (Exception ex) {
      ex.printStackTrace();
      showError(ex.toString());
    } finally {
      endBusy();
    }
  }

  /**
   * Add an entry to the dictionary.
   */
  public void showAddEntryDialog() {
    showInsertEntryDialog(-1);
  }

  /**
   * Show the "close" dialog.
   */
  public void showCloseDialog() {
    // Only OK disposes the browser; Cancel or closing the dialog keeps it open.
    if (askOKCancel(getLocalizedString(CLOSE_PROMPT_RESOURCE)) ==
        JOptionPane.OK_OPTION) {
      dispose();
    }
  }

  /**
   * Show the delete dialog.
   *
   * @param row the entry row.
   */
  public void showDeleteEntryDialog(final int row) {
    // The prompt names the word in column 0 of the row.
    if (askOKCancel(formatLocalizedString(DictBrowser.DELETE_PROMPT_RESOURCE,
        new Object[] { dat_.getValueAt(row, 0) })) == JOptionPane.OK_OPTION) {
      dat_.deleteRow(row);

      // The selection stays at the same index, or moves up one when the last row was removed. For
      // example, with 5 rows, deleting row 4 leaves 4 rows, so row 3 is selected.
      int nextRow = row == dat_.getRowCount() ? row - 1 : row;

      // No row is left to select when the last entry was deleted
      if (nextRow >= 0) {
        table_.setRowSelectionInterval(nextRow, nextRow);
      }
    }
  }

  /**
   * Show a dialog with OK and cancel buttons.
   */
  public boolean showDialog(Object message, String title) {
    // This is true only for OK; Cancel and a closed dialog both give false.
    return showConfirmDialog(message, title, JOptionPane.OK_CANCEL_OPTION,
                             JOptionPane.PLAIN_MESSAGE) ==
                             JOptionPane.OK_OPTION;
  }

  /**
   * Display an error message.
   *
   * @param message the error message.
   */
  public void showError(Object message) {
    showMessageDialog(message, getLocalizedString(ERROR_TITLE_RESOURCE),
        JOptionPane.ERROR_MESSAGE);
  }

  /**
   * Show the find dialog.
   */
  public void showFindDialog() {
    TextPanel p1 = createTextPanel(getLocalizedString(FIND_TEXT_RESOURCE), 20);
    JTextField textField = p1.getTextField();

    // The dialog starts from the previous search. The first time, it defaults to forward, from
    // cursor, no whole word and no wrap.
    if (findContext_ != null) {
      textField.setText(findContext_.text_);
    }

    // Create the options panel
    String optionsBorder = getLocalizedString(FIND_OPTIONS_RESOURCE);
    JPanel optionsPanel = new JPanel();

    optionsPanel.setLayout(new BoxLayout(optionsPanel, BoxLayout.Y_AXIS));
    optionsPanel.setBorder(BorderFactory.createTitledBorder(optionsBorder));

    // Create the options checkboxes
    boolean wholeWord = false;
    boolean wrapAround = false;

    if (findContext_ != null) {
      wholeWord = findContext_.wholeWord_;
      wrapAround = findContext_.wrap_;
    }

    String wholeWordLabel = getLocalizedString(FIND_WHOLE_WORD_RESOURCE);
    JCheckBox wholeWordItem = new JCheckBox(wholeWordLabel, wholeWord);
    String wrapAroundLabel = getLocalizedString(FIND_WRAP_RESOURCE);
    JCheckBox wrapAroundItem = new JCheckBox(wrapAroundLabel, wrapAround);

    optionsPanel.add(wholeWordItem);
    optionsPanel.add(wrapAroundItem);

    // Create the direction panel
    String directionBorder = getLocalizedString(FIND_DIRECTION_RESOURCE);
    String forwardLabel = getLocalizedString(FIND_FORWARD_RESOURCE);
    String backwardLabel = getLocalizedString(FIND_BACKWARD_RESOURCE);
    JPanel directionPanel = new JPanel();

    directionPanel.setLayout(new BoxLayout(directionPanel, BoxLayout.Y_AXIS));
    directionPanel.setBorder(BorderFactory.createTitledBorder(directionBorder));

    boolean forward = true;

    if (findContext_ != null) {
      forward = findContext_.forward_;
    }

    JRadioButton forwardButton = new JRadioButton(forwardLabel, forward);
    JRadioButton backwardButton = new JRadioButton(backwardLabel, !forward);

    directionPanel.add(forwardButton);
    directionPanel.add(backwardButton);

    ButtonGroup directionGroup = new ButtonGroup();

    directionGroup.add(forwardButton);
    directionGroup.add(backwardButton);

    // Create the origin panel
    String originBorder = getLocalizedString(FIND_ORIGIN_RESOURCE);
    String fromCursorLabel = getLocalizedString(FIND_FROM_CURSOR_RESOURCE);
    String globalLabel = getLocalizedString(FIND_GLOBAL_RESOURCE);
    JPanel originPanel = new JPanel();

    originPanel.setLayout(new BoxLayout(originPanel, BoxLayout.Y_AXIS));
    originPanel.setBorder(BorderFactory.createTitledBorder(originBorder));

    boolean fromCursor = true;

    if (findContext_ != null) {
      fromCursor = findContext_.fromCursor_;
    }

    JRadioButton fromCursorButton = new JRadioButton(fromCursorLabel,
        fromCursor);
    JRadioButton globalButton = new JRadioButton(globalLabel, !fromCursor);

    originPanel.add(fromCursorButton);
    originPanel.add(globalButton);

    ButtonGroup originGroup = new ButtonGroup();

    originGroup.add(fromCursorButton);
    originGroup.add(globalButton);
    if (showDialog(new Object[] { p1, optionsPanel, directionPanel, originPanel },
            getLocalizedString(DictBrowser.FIND_TITLE_RESOURCE))) {
      String text = textField.getText();

      // An empty search text is ignored, and the previous find context is kept.
      if (text.length() != 0) {
        find(text, wholeWordItem.isSelected(), forwardButton.isSelected(),
            fromCursorButton.isSelected(), wrapAroundItem.isSelected());
      }
    }
  }

  /**
   * Let the user choose a file of words to import into the dictionary, and
   * import it in a separate thread.
   */
  public void showImportDialog() {
    JFileChooser chooser = getFileChooser();

    // The chooser is shared, so the previous selection is cleared and not proposed again.
    chooser.setSelectedFile(null);

    int result = chooser.showOpenDialog(this);

    if (result == JFileChooser.APPROVE_OPTION) {
      final File file = chooser.getSelectedFile();

      (new Thread() {

        public void run() {
          importWords(file);
        }
      }).start();
    }
  }

  /**
   * Display an information message.
   *
   * @param message the information message.
   */
  public void showInfo(Object message) {
    showMessageDialog(message, getLocalizedString(DictBrowser.INFO_TITLE_RESOURCE),
        JOptionPane.INFORMATION_MESSAGE);
  }

  /**
   * Insert an entry into the dictionary.
   *
   * @param row   the new entry row, or <code>-1</code> to add at the end.
   */
  public void showInsertEntryDialog(int row) {
    TextPanel wordPanel = createTextPanel(getLocalizedString(WORD_COLUMN_RESOURCE), 20);
    JTextField wordField = wordPanel.getTextField();
    JComponent[] infoPanels = getLangInfoPanels();
    TextPanel pronPanel = createTextPanel(getLocalizedString(PRONUNCIATION_COLUMN_RESOURCE),
                                          20);
    JTextField pronField = pronPanel.getTextField();
    Object msg = createNewEntryMsg(wordPanel, infoPanels, pronPanel);
    String title = getLocalizedString(NEW_ENTRY_TITLE_RESOURCE);

    // After a validation error the same panels are shown again, so the user's input is kept. Only
    // Cancel or a valid entry ends the loop.
    for (;;) {
      boolean OKed = showDialog(msg, title);

      if (!OKed) {
        break;
      }

      Object[] langInfo = getLangInfoValues(infoPanels);
      String word = wordField.getText();
      String pron = pronField.getText();

      try {
        // Nothing is added unless validateEntry accepts the word, the language information and the
        // pronunciation.
        dat_.validateEntry(word, langInfo, pron);
      } catch (IllegalArgumentException ex) {
        ex.printStackTrace();
        showError(ex.getLocalizedMessage());
        continue;
      }
      // The index returned for an appended row replaces -1, so showRow gets a real row.
      if (row < 0)
        row = dat_.addRow(word, langInfo, pron);
      else
        dat_.insertRow(word, langInfo, pron, row);
      showRow(row);
      break;
    }
  }

  /**
   * Let the user choose a dictionary file and open it, using <code>open()</code>,
   * in a separate thread.
   */
  public void showOpenDialog() {
    JFileChooser chooser = getFileChooser();

    if (dictFile_ != null) {
      File dir = dictFile_.getParentFile();

      // A bare file name has no parent, so the working directory is used instead.
      if (dir == null) {
          dir = new File(".");
      }
      chooser.setCurrentDirectory(dir);
    }

    int result = chooser.showOpenDialog(this);

    if (result == JFileChooser.APPROVE_OPTION) {
      final File file = chooser.getSelectedFile();

      (new Thread() {

        public void run() {
          open(file);
        }
      }).start();
    }
  }

  /**
   * Show the specified row in the table and select the row. The method can be called
   * from a worker thread.
   *
   * @param row the row number.
   */
  protected void showRow(final int row) {
    // The work is always deferred, even on the event dispatch thread, so the selection is made
    // after any pending model change. The row must still exist when this runs.
    SwingUtilities.invokeLater(new Runnable() {

      public void run() {
        Rectangle rect = table_.getCellRect(row, 0, true);

        table_.scrollRectToVisible(rect);
        table_.setRowSelectionInterval(row, row);
      }
    });
  }

  /**
   * Show a save as dialog.
   */
  public void showSaveAsDialog() {
    JFileChooser chooser = getFileChooser();

    if (dictFile_ != null) {
      File dir = dictFile_.getParentFile();

      if (dir == null) {
          dir = new File(".");
      }
      chooser.setCurrentDirectory(dir);
      // The current file is preselected, so Save As defaults to writing over it.
      chooser.setSelectedFile(dictFile_);
    }

    int result = chooser.showSaveDialog(this);

    if (result == JFileChooser.APPROVE_OPTION) {
      final File file = chooser.getSelectedFile();

      (new Thread() {

        public void run() {
          save(file);
        }
      }).start();
    }
  }

  /**
   * Display a warning message.
   *
   * @param message the warning message.
   */
  public void showWarning(Object message) {
    showMessageDialog(message, getLocalizedString(DictBrowser.WARNING_TITLE_RESOURCE),
        JOptionPane.WARNING_MESSAGE);
  }

  /**
   * Sort the entries by a particular column.
   *
   * @param col column number to sort by.
   */
  public void sortByColumn (int col) {
    beginBusy();
    try {
      dat_.sortByColumn(col);
      // After the rows are reordered, all columns are resized to fit.
      table_.sizeColumnsToFit(-1);
    } finally {
      endBusy();
    }
  }

  /**
   * Stop cell editing.
   */
  protected void stopTableCellEditing() {
    TableCellEditor e = table_.getCellEditor();

    if (e != null) {
      // stopCellEditing returns false when the editor refuses its current value. Cancelling then
      // discards that value, so no editor is left active.
      if (!e.stopCellEditing()) {
        e.cancelCellEditing();
      }
    }
  }

  // Number of requests to be busy
  private int busyCnt_;

  // The old cursor shape (saved when the app goes "busy")
  private Cursor oldCursor_;

  // The current find context
  private FindContext findContext_;

  /**
   * An action on the currently selected row; it is enabled only while a
   * row is selected.
   *
   * @see DictBrowser.DictAction
   */
  public abstract class RowAction extends DictAction implements ListSelectionListener {

    /**
     * Create a new enabled row action.
     *
     * @param name  the name of the action as shown to the user.
     * @see DictAction
     */
    public RowAction (String name) {
      this(name, true);
    }

    /**
     * Create a new row action.
     *
     * @param name  the name of the action as shown to the user.
     * @param enabled   the initial enabled state of the action
     * @see DictAction
     */
    public RowAction(String name, boolean enabled) {
      super(name, enabled);
      // An action created disabled never registers as a selection listener, so it stays disabled
      // for the life of the browser. This keeps the row actions off when isEditable is false.
      if (enabled) {
        int row = -1;

        if (getTable().getSelectedRowCount() != 0) {
          row = getTable().getSelectedRow();
        }

        // The initial state mirrors valueChanged: the action is enabled only when a selected row
        // lies inside the table.
        setEnabled(row >= 0 && row < getTable().getRowCount());
        getTable().getSelectionModel().addListSelectionListener(this);
      }
    }

    /**
     * Performs the row action on the selected row, if any.
     *
     * @param e   the action event.
     */
    public void actualActionPerformed(ActionEvent e) {
      int row = -1;

      if (getTable().getSelectedRowCount() != 0) {
        row = getTable().getSelectedRow();
      }
      // The action runs only on a valid selected row; with no selection it does nothing.
      if (row >= 0 && row < getTable().getRowCount()) {
        actualActionPerformed(e, row);
      }
    }

    /**
     * Called to perform the action on the given row.
     *
     * @param e   the action event.
     * @param row the row being acted on.
     */
    public abstract void actualActionPerformed(ActionEvent e, int row);

    /**
     * Intercept the selection change to activate/deactivate the action.
     *
     * @param e the selection event.
     */
    public void valueChanged(ListSelectionEvent e) {
      // Events sent while the selection is still being dragged are skipped; the state is updated
      // once the selection settles.
      if (!e.getValueIsAdjusting()) {
        int row = -1;

        if (getTable().getSelectedRowCount() != 0) {
          row = getTable().getSelectedRow();
        }
        setEnabled(row >= 0 && row < getTable().getRowCount());
      }
    }
  }

  /**
   * An <code>Action</code> on a dictionary in some fashion.
   *
   * @see DictBrowser.RowAction
   */
  public abstract class DictAction extends AbstractAction {

    /**
     * Create a new enabled action.
     *
     * @param name  the text that goes as the name of the action.
     */
    public DictAction (String name) {
      this(name, true);
    }

    /**
     * Create a new action.
     *
     * @param name  the text that goes as the name of the action.
     * @param enabled  the enabled state of the action.
     */
    public DictAction(String name, boolean enabled) {
      super(name);
      setEnabled(enabled);
    }

    /**
     * Performs the action. This method is called from
     * <code>actionPerformed()</code> after cell editing has been stopped.
     */
    public abstract void actualActionPerformed(ActionEvent e);

    /**
     * Stopping the editor first commits a pending cell edit to the model, so the action sees the
     * edited value rather than the old one.
     */
    private void doAction (ActionEvent e) {
      stopTableCellEditing();
      actualActionPerformed(e);
    }

    /**
     * Stops cell editing and performs the action; actions from menu items
     * are performed later on the event dispatch thread.
     *
     * @param e the action event.
     */
    public void actionPerformed(final ActionEvent e) {
      // Actions fired from a menu item are queued with invokeLater, so they run only after the
      // current menu event has finished. Any other source, including a null event, runs at once on
      // the calling thread.
      if (e == null || !(e.getSource() instanceof JMenuItem)) {
        doAction(e);
      } else {
        SwingUtilities.invokeLater(new Runnable() {

          public void run() {
            doAction(e);
          }
        });
      }
    }
  }

  /**
   * The <code>FindContext</code> struct contains the find context information.
   */
  private final static class FindContext {

    /**
     * The text to search for.
     */
    final String text_;
    private String lowerCaseText_, upperCaseText_;

    /**
     * <code>true</code> if only whole words can be found.
     */
    final boolean wholeWord_;

    /**
     * <code>true</code> if the find is forward (always going downwards
     * in the list.
     */
    final boolean forward_;

    /**
     * <code>true</code> to start find from the cursor position.
     */
    final boolean fromCursor_;

    /**
     * <code>true</code> to wrap around.
     */
    final boolean wrap_;

    /**
     * <code>FindContext</code> constructor.
     *
     * @param text          the text to search for.
     * @param wholeWord     <code>true</code> if only whole words can be found.
     * @param forward       <code>true</code> if the find is forward.
     * @param fromCursor    <code>true</code> to start find from the cursor position.
     * @param wrap          <code>true</code> to wrap around.
     */
    FindContext (String text, boolean wholeWord, boolean forward,
        boolean fromCursor, boolean wrap) {
      text_ = text;
      // The case forms are computed once per search, not once per row.
      lowerCaseText_ = text.toLowerCase();
      upperCaseText_ = text.toUpperCase();
      wholeWord_ = wholeWord;
      forward_ = forward;
      fromCursor_ = fromCursor;
      wrap_ = wrap;
    }

    // Match a word.
    boolean match(String word) {
        if (wholeWord_) {
            // Whole-word mode compares the entire word, ignoring case; no substring match is
            // tried.
            return word.equalsIgnoreCase(text_);
        }
        else {
            // Both the lower-case and upper-case forms are compared because some characters do not
            // round-trip between cases, so either form can find a match the other misses. This is
            // a substring test, and an empty search text matches every word.
            return (word.toLowerCase().indexOf(lowerCaseText_) >= 0 ||
                    word.toUpperCase().indexOf(upperCaseText_) >= 0);
        }
    }
  }

  /**
   * A panel with a <code>JLabel</code> in the center and a
   * <code>JTextField</code> on the east side.
   */
  public class TextPanel extends JPanel {

    /**
     * Construct a text panel with a given label and preferred width.
     *
     * @param label the label.
     * @param width the preferred width of the text field.
     */
    public TextPanel(String label, int width) {
      super(new BorderLayout(4, 0));
      add(new JLabel(label), BorderLayout.CENTER);
      textField_ = new JTextField(width);
      add(textField_, BorderLayout.EAST);
    }

    /**
     * Get the input context for this panel.
     *
     * @return the input context.
     */
    public InputContext getInputContext() {
      // This panel shares the frame's input context, so text typed here uses the same input method
      // state as the main window.
      return DictBrowser.this.getInputContext();
    }

    /**
     * Return the contained text field.
     *
     * @return the contained text field.
     */
    public JTextField getTextField() {
      return textField_;
    }

    private JTextField textField_;
  }

  // A file chooser that returns the DictBrowser.getInputContext().
  private class FileChooser extends JFileChooser {

    public InputContext getInputContext() {
      // The chooser shares the frame's input context for the same reason as TextPanel.
      return DictBrowser.this.getInputContext();
    }
  }

  /**
   * A <code>TableColumnModelListener</code> that visits newly added columns.
   */
  private final static class ColumnModelListener
      implements TableColumnModelListener {

    public void columnAdded(TableColumnModelEvent e) {
      TableColumnModel tcm = (TableColumnModel)e.getSource();

      for (int i = e.getFromIndex(); i <= e.getToIndex(); i++) {
        tcm.getColumn(i);
      }
    }

    public void columnMarginChanged(ChangeEvent e) {
    }

    public void columnMoved(TableColumnModelEvent e) {
    }

    public void columnRemoved(TableColumnModelEvent e) {
    }

    public void columnSelectionChanged(ListSelectionEvent e) {
    }
  }

  /**
   * The <code>HeaderMouseListener</code> tracks mouse presses in the table
   * header; when the mouse is released after a press on a column, the table
   * is sorted by that column.
   */
  private final class HeaderMouseListener extends MouseInputAdapter {

    /**
     * The currently selected column.
     */
    private int col = -1;

    /**
     * Helper method that extracts the <code>HeaderRenderer</code> from a column.
     *
     * @param     th the table header.
     * @param     col the header column.
     * @return    the <code>HeaderRenderer</code> of <code>col</code>.
     */
    private HeaderRenderer getHeaderRenderer(JTableHeader th, int col) {
      return (HeaderRenderer)th.getColumnModel().getColumn(col)
              .getHeaderRenderer();
    }

    /**
     * Called for mouse drag in the table header. If a column was pressed,
     * the header is repainted.
     *
     * @param     e The mouse event.
     */
    public void mouseDragged(MouseEvent e) {
      if (col >= 0) {
        JTableHeader th = (JTableHeader)e.getSource();
        Point p = e.getPoint();

        if (th.contains(p)) {
          th.columnAtPoint(p);
        }
        th.repaint();
      }
    }

    /**
     * Called when the mouse is _pressed_ in the table header. We remember the
     * column, but don't sort yet. We wait until the mouse button is released.
     *
     * @param e The mouse event.
     */
    public void mousePressed(MouseEvent e) {
      JTableHeader th = (JTableHeader)e.getSource();

      // Only the column is recorded here; sorting waits for the release.
      // A press on a column border starts a resize, not a click.
      col = th.getResizingColumn() == null ? th.columnAtPoint(e.getPoint()) : -1;
      if (col >= 0) {
        th.repaint();
      }
    }

    /**
     * Called when the mouse is _released_ in the table header. If a column
     * was pressed, the table is sorted by that column.
     *
     * @param e the mouse event.
     */
    public void mouseReleased(MouseEvent e) {
      if (col >= 0) {
        JTableHeader th = (JTableHeader)e.getSource();

        // The sort uses the column under the press, even if the mouse was released elsewhere.
        // Resetting col means a later release without a press does nothing.
        sortByColumn(col);
        col = -1;
      }
    }
  }

  /**
   * A header renderer that wraps another renderer and draws a lowered
   * border while in the pressed state.
   */
  private final static class HeaderRenderer
      implements TableCellRenderer {

    /**
     * When set, the header is rendered as pressed (i.e. lowered).
     */
    private boolean pressed;

    /**
     * The actual renderer.
     */
    private TableCellRenderer realRenderer;

    /**
     * Create a <code>HeaderRenderer</code> object.
     *
     * @param tcr the table cell renderer for this header.
     */
    HeaderRenderer(TableCellRenderer tcr) {
      realRenderer = tcr;
    }

    /**
     * Called when the component for the header is needed (e.g. to render
     * it, or to resize the cells).
     */
    public Component getTableCellRendererComponent(JTable table, Object obj,
        boolean isSelected, boolean hasFocus, int row, int col) {

      // Keep this in the event that somehow the tcr is null.
      if (realRenderer == null) {
        // This fallback gives the header a component even when no renderer was wrapped.
        return new DefaultTableCellRenderer();
      }

      // Get the renderer component.
      Component comp =
          realRenderer.getTableCellRendererComponent(table, obj, isSelected,
                                                     hasFocus, row, col);

      // If the component should be pressed, render it lowered.
      if (pressed && comp instanceof JComponent) {
        ((JComponent)comp).setBorder(BorderFactory.createLoweredBevelBorder());
      }
      return comp;
    }

    /**
     * Check whether it is in the pressed state..
     *
     * @return    <code>true</code> if pressed
     */
    boolean isPressed() {
      return pressed;
    }

    /**
     * Change pressed state.
     *
     * @param b the new pressed state.
     */
    void setPressed(boolean b) {
      pressed = b;
    }

  }

  /**
   * A <code>JTable</code> subclass that makes the editor component request
   * the focus when editing starts.
   */
  private static class Table extends JTable {

    /**
     * Create a table with the given model.
     *
     * @param model the data model.
     */
    Table (TableModel model) {
        super(model);
    }

    /**
     * This method causes the editor component, if any, to request the focus.
     */
    public boolean editCellAt(int row, int column, EventObject e) {
      boolean result = super.editCellAt(row, column, e);

      // Focus is requested later because the editor component is only in place after editCellAt
      // has returned.
      SwingUtilities.invokeLater(new Runnable() {
        public void run() {
          Component c = getEditorComponent();
          if (c != null) {
            c.requestFocus();
          }
        }
      });
      return result;
    }
  }

  /**
   * A <code>Wrapper</code> for all our data to ensure proper localization.
   */
  private final class LocalizedTableModel
      extends AbstractTableModel implements TableModelListener {

      /**
       * The actual model we are using.
       */
      private TableModel tm_;

      /**
       * Create a new wrapper for the given table model.
       *
       * @param tm The model to wrap.
       */
      LocalizedTableModel(TableModel tm) {
          this.tm_ = tm;
          // The wrapper registers for the wrapped model's events so it can forward them.
          tm.addTableModelListener(this);
      }

      public Class getColumnClass(int column) {
          return tm_.getColumnClass(column);
      }

      public int getColumnCount() {
          return tm_.getColumnCount();
      }

      public String getColumnName(int column) {
          String colName = tm_.getColumnName(column);

          // The key is the prefix plus the model's name, so "Word" is looked up as
          // "DictBrowser.Column.Word". The raw name is used when that key is absent.
          return getLocalizedString(COLUMN_RESOURCE_PREFIX + colName, colName);
      }

      public int getRowCount() {
          return tm_.getRowCount();
      }

      public Object getValueAt(int row, int column) {
          return tm_.getValueAt(row, column);
      }

      public boolean isCellEditable(int row, int column) {
          // A cell is editable only when both this browser and the wrapped model allow it.
          return isEditable() && tm_.isCellEditable(row, column);
      }

      public void setValueAt(Object value, int row, int column) {
          tm_.setValueAt(value, row, column);
      }

      public void tableChanged(TableModelEvent e) {
          // Each event is re-fired with this wrapper as source and the same rows, column and type,
          // so a structure change in the wrapped model reaches the table as one.
          fireTableChanged(new TableModelEvent(this, e.getFirstRow(),
              e.getLastRow(), e.getColumn(), e.getType()));
      }
  }

}
