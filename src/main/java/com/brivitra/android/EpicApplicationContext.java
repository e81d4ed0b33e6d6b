package com.brivitra.android;

import com.brivitra.communication.ClientInfo;
import com.brivitra.communication.Connection;
import com.brivitra.communication.ContextType;
import com.brivitra.communication.EpicSettings;
import com.brivitra.core.DepartmentRecord;
import com.brivitra.util.nested.NestedItem;
import com.brivitra.util.nested.NestedMap;
import com.brivitra.util.provider.CopyableMenuActionProvider;
import com.brivitra.util.provider.CopyableSecurityPointProvider;
import com.brivitra.util.provider.CopyableSettingsProvider;

import java.util.HashMap;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Represents a single set of data concerning connection and application settings. Contexts form a tree:
 * every context has an optional parent and a map of children keyed by id.
 * The connection, client information and settings are looked up through the parents when a context has none of its own.
 */
public class EpicApplicationContext implements NestedItem<EpicApplicationContext> {

    /**
     * Ids are unique within the process, start at 1 and only increase.
     */
    private static final AtomicInteger idCounter = new AtomicInteger(0);
    private final EpicSettings settings;
    private final NestedMap<Integer, EpicApplicationContext> children;
    private final int id;
    private final ContextType type;
    private Connection connection;
    private ClientInfo clientInfo;
    private EpicApplicationContext parent = null;

    /**
     * Root constructor: parent stays null, and client info is taken from the connection when one
     * is given.
     */
    private EpicApplicationContext(Connection connection, EpicSettings settings) {
        this.children = new NestedMap<>();
        this.id = EpicApplicationContext.nextId();
        /* Context type is preset to root:
         * this is because parent is null and thus this is the root
         * of a tree. */
        this.type = ContextType.ROOT;
        this.connection = connection;
        if (connection != null) {
            this.clientInfo = connection.getClientInfo();
        }
        this.settings = settings;
    }

    /**
     * @param parent     Parent of this context
     * @param conType    Context type of this context.
     * @param settings   Settings of this context.
     * @param autoExtend flag used to indicate if the context supports auto-extension on the connection
     */
    private EpicApplicationContext(EpicApplicationContext parent, ContextType conType, EpicSettings settings, boolean autoExtend) {
        this.id = EpicApplicationContext.nextId();
        this.parent = parent;
        this.children = new NestedMap<>();
        this.type = conType;
        // A child connection exists only when the parent's connection is authenticated. Otherwise
        // connection stays null and getConnection falls back to the parent's. Client info is never
        // set here, so it is always inherited.
        if (parent != null && Connection.isAuthenticated(parent.getConnection())) {
            this.connection = parent.getConnection().createChildConnection(settings, conType, autoExtend);
        }
        this.settings = settings;
    }

    /**
     * Creates a child ApplicationContext and adds it to the children of this context.
     * If the connection of this context is authenticated, the child gets a child connection.
     *
     * @param type       ContextType of the child.
     * @param settings   Settings of the child.
     * @param autoExtend flag used to indicate if the context supports auto-extension on the connection
     * @return the new child ApplicationContext
     */
    private EpicApplicationContext createChild(ContextType type,
                                               EpicSettings settings, boolean autoExtend) {
        EpicApplicationContext newChild = new EpicApplicationContext(this, type, settings, autoExtend);
        this.children.put(newChild.getId(), newChild, autoExtend);
        return newChild;
    }

    /**
     * Creates a department context under the root of the given context.
     * If the given context is not the root, it is detached first.
     *
     * @param appContext EpicApplicationContext whose root gets the new child.
     * @param settings   Settings of the new context.
     * @param autoExtend flag used to indicate if the context supports auto-extension on the connection
     */
    public static EpicApplicationContext createDepartmentContext(EpicApplicationContext appContext, EpicSettings settings, boolean autoExtend) {
        // The new department always hangs off the root. A non-root context passed in is detached
        // first, taking its subtree out of the tree and its own connection out of the hierarchy.
        EpicApplicationContext parent = appContext.getRoot();
        if (appContext != parent) {
            appContext.detach();
        }
        return parent.createChild(ContextType.DEPARTMENT, settings, autoExtend);
    }

    /**
     * Creates department settings from the settings of the given context and creates a department context with them.
     *
     * @param parentContext EpicApplicationContext to create the department context from; must not be null.
     * @param record        Descriptor of the properties associated with the department.
     * @param properties    Properties of the new settings.
     * @param autoExtend    flag used to indicate if the context supports auto-extension on the connection
     * @return the department context
     */
    public static EpicApplicationContext createDepartmentChild(EpicApplicationContext parentContext,
                                                               DepartmentRecord record, HashMap<String, String> properties,
                                                               CopyableSecurityPointProvider provider, CopyableMenuActionProvider menuProvider,
                                                               CopyableSettingsProvider settingsProvider, boolean autoExtend) {
        if (parentContext == null) {
            throw new IllegalArgumentException("Cannot create a child application context for a null parent.");
        }
        // The new settings take the parent context's settings as their base.
        EpicSettings settings = new EpicSettings(parentContext.getSettings(), ContextType.DEPARTMENT, properties,
                provider, menuProvider, settingsProvider, null);
        settings.setDepartment(record);
        return EpicApplicationContext.createDepartmentContext(parentContext, settings, autoExtend);
    }

    public static EpicApplicationContext createRoot(EpicSettings settings) {
        // With a null parent no connection is created, so a root made here has no connection or
        // client info until children inherit none either.
        return new EpicApplicationContext(null, ContextType.ROOT, settings, false);
    }

    /**
     * Creates a patient context under the nearest patient context of the contextual, or else under its nearest
     * department context.
     *
     * @param contextual the contextual
     * @param autoExtend flag used to indicate if the context supports auto-extension on the connection
     * @return the child context
     * @throws IllegalStateException if neither a patient nor a department context is available
     */
    public static EpicApplicationContext createPatientContext(EpicContextual contextual, boolean autoExtend) {
        // contextual must already have an application context; a null one fails with
        // NullPointerException on the next line.
        EpicApplicationContext specifiedId = contextual.getEpicApplicationContext();
        ContextType wantedType = ContextType.PATIENT;
        // If this context or an ancestor is a patient context, the new patient context is created
        // beneath it; otherwise it goes beneath the nearest department.
        EpicApplicationContext controller = specifiedId.findContextOfType(wantedType);
        if (controller == null) {
            specifiedId = contextual.getEpicApplicationContext();
            controller = specifiedId.findContextOfType(ContextType.DEPARTMENT);
            if (controller == null) {
                throw new IllegalStateException(contextual.getClass().getSimpleName() + " must be opened with" +
                        " context type " + ContextType.DEPARTMENT + " available.");
            }
        }
        // The new settings take the chosen parent's settings as their base.
        EpicSettings settings = new EpicSettings(controller.getSettings(), wantedType, null, null, null, null, null);
        return controller.createChild(wantedType, settings, autoExtend);
    }

    /**
     * Creates a root application context.
     *
     * @param connection The connection is used to populate the client info property.
     * @param settings   The settings of the root.
     * @return The ApplicationContext with the above attributes set. The context will have
     * no parent.
     */
    public static EpicApplicationContext createRootWithConnection(Connection connection, EpicSettings settings) {
        return new EpicApplicationContext(connection, settings);
    }

    /**
     * Searches this context and then its parents for a context of the specified ContextType.
     *
     * @param type Specifies the ContextType being sought.
     * @return The nearest matching context, or null if there is none.
     */
    private EpicApplicationContext findContextOfType(ContextType type) {
        // Example: on a PATIENT under a DEPARTMENT under a ROOT, searching for DEPARTMENT returns
        // the parent. Searching for PATIENT from the department returns null.
        if (this.getType() == type) {
            return this;
        }
        if (this.getParent() == null) {
            return null;
        }
        return this.getParent().findContextOfType(type);
    }

    private static synchronized int nextId() {
        return EpicApplicationContext.idCounter.incrementAndGet();
    }

    public EpicApplicationContext getParent() {
        return this.parent;
    }

    /**
     * Removes the given child from the children of this context.
     *
     * @param child The child to remove.
     */
    private void removeChild(EpicApplicationContext child) {
        this.children.remove(child.getId());
    }

    /**
     * Method returns the ApplicationContext whose ID matches that of the parameter.
     *
     * @return this context or the matching child.
     */
    public EpicApplicationContext getChildById(final int id) {
        // This context matches first; only then is the child container searched.
        if (this.id == id) {
            return this;
        }
        return this.children.findFirst((node) -> node.id == id);
    }

    /**
     * @see NestedItem#getChildContainer()
     */
    @Override
    public NestedMap<Integer, EpicApplicationContext> getChildContainer() {
        return this.children;
    }

    @Deprecated
    public EpicApplicationContext getFirstChild() {
        return this.children.getCurrent();
    }

    /**
     * Method returning the client info associated with the context. If this context has none,
     * the parent's client info is returned.
     *
     * @return The client info, or null if there is none.
     */
    public ClientInfo getClientInfo() {
        // Walks up until a context with its own client info is found; a root without one gives
        // null.
        if (this.clientInfo == null && this.getParent() != null) {
            return this.getParent().getClientInfo();
        } else {
            return this.clientInfo;
        }
    }

    /**
     * Method returning the connection associated with the context. If this context has none,
     * the parent's connection is returned.
     *
     * @return The connection, or null if there is none.
     */
    public Connection getConnection() {
        Connection conn = this.connection;
        // Walks up until a context with its own connection is found; a root without one gives
        // null.
        if (conn == null && this.parent != null) {
            conn = this.parent.getConnection();
        }
        return conn;
    }

    /**
     * Method returning the settings associated with the context. If this context has none,
     * the parent's settings are returned.
     *
     * @return The settings, or null if there are none.
     */
    public EpicSettings getSettings() {
        // Walks up until a context with its own settings is found; a root without them gives null.
        if (this.settings == null && this.getParent() != null) {
            return this.getParent().getSettings();
        } else {
            return this.settings;
        }
    }

    public int getId() {
        return this.id;
    }

    /**
     * Returns the root instance of the ApplicationContext tree.
     *
     * @return The root instance of the ApplicationContext.
     */
    public EpicApplicationContext getRoot() {
        if (this.parent != null) {
            return this.parent.getRoot();
        }
        return this;
    }

    public ContextType getType() {
        return this.type;
    }

    /**
     * Method to evaluate whether the current ContextType of this instance is of another context type.
     *
     * @param type Referred to context type.
     * @return TRUE if the current type is equal to the TYPE parameter.
     */
    public boolean isType(ContextType type) {
        return this.getType() == type;
    }

    /**
     * Removes this context from the children of its parent and removes its own connection
     * from the connection hierarchy.
     */
    public void detach() {
        // Only the link to the parent is cut; this context's children stay attached to it.
        if (this.getParent() != null) {
            this.getParent().removeChild(this);
        }
        if (this.connection != null) {
            // Only this context's own connection leaves the hierarchy; a connection inherited from
            // a parent is untouched.
            this.connection.removeFromConnectionHierarchy();
        }
    }
}
