/*
 * Presents a repository item as a Site by passing each accessor straight through to the wrapped
 * item. When no item is set, accessors that return objects give null and isTransient gives false,
 * instead of throwing. The item can be swapped after construction, and each call reads whichever
 * item is current.
 */
package atg.remote.multisite.model;

import atg.multisite.Site;
import atg.repository.Repository;
import atg.repository.RepositoryException;
import atg.repository.RepositoryItem;
import atg.repository.RepositoryItemDescriptor;

import java.util.Collection;

/**
 * A simple model class that delegates to a site item
 */
public class SiteModel
        implements Site {

    /**
     * The class version string.
     */
    public static String CLASS_VERSION =
      "$Id: //product/SiteAdmin/version/10.0.3/src/classes/atg/" +
      "remote/multisite/model/SiteModel.java#2 $$Change: 651448 $";


    /**
     * Replacing the item redirects every later delegated call; the constructor also goes through
     * this setter.
     */
    public void setItem(RepositoryItem pItem) {
        mItem = pItem;
    }

    public RepositoryItem getItem() {
        return mItem;
    }

    private RepositoryItem mItem = null;

    public SiteModel(RepositoryItem pItem){
        this.setItem(pItem);
    }

    /**
     * Returns the same repository id as getRepositoryId, so the two methods always agree.
     */
    public String getId() {
        if (this.getItem() != null) {
            return this.getItem().getRepositoryId();
        }
        return null;
    }

    /**
     * A RepositoryException from the item reaches the caller unchanged; null comes back only when
     * no item is set.
     */
    public Collection<String> getContextMemberships() throws RepositoryException {
        if (this.getItem() != null) {
            return this.getItem().getContextMemberships();
        }
        return null;
    }

    public RepositoryItemDescriptor getItemDescriptor() throws RepositoryException {
        if (this.getItem() != null) {
            return this.getItem().getItemDescriptor();
        }
        return null;
    }

    public Object getPropertyValue(String pPropertyName) {
        if (this.getItem() != null) {
            return this.getItem().getPropertyValue(pPropertyName);
        }
        return null;
    }

    public Repository getRepository() {
        if (this.getItem() != null) {
            return this.getItem().getRepository();
        }
        return null;
    }

    public String getRepositoryId() {
        if (this.getItem() != null) {
            return this.getItem().getRepositoryId();
        }
        return null;    }

    /**
     * Reports false when no item is set, because a boolean result cannot be null.
     */
    public boolean isTransient() {
        if (this.getItem() != null) {
            return this.getItem().isTransient();
        }
        return false;
    }

    public String getItemDisplayName() {
        if (this.getItem() != null) {
            return this.getItem().getItemDisplayName();
        }
        return null;
    }

}
