/*
 * Shows a search panel made of a text field, a radio group chosen by searchBy and a search button,
 * above a category tree loaded from the product catalog service once the view exists. The
 * constructor supplies the collaborators and the catalog id, which it takes from SPART in
 * dependentValueMap. onCreate caches the host activity that onCreateView and the tree adapter use,
 * so it must run first. Category and product replies come back through Handlers that act only on
 * what == 1 with the expected response type. leafNodeClicked, the listener passed to the adapter,
 * requests one category's products and hands them to SearchFieldUtilsRowElements.
 */
package com.norbetix.xmw.util;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.norbetix.xmw.clientForm.DotForm;
import com.norbetix.xmw.clientForm.DotFormElement;
import com.norbetix.xmw.clientStruct.CategoryResponse;
import com.norbetix.xmw.clientStruct.DotFormPost;
import com.norbetix.xmw.clientStruct.ProductResponse;
import com.norbetix.xmw.componentDraw.DotFormDraw;
import com.norbetix.xmw.constants.ClientConstants;
import com.norbetix.xmw.constants.XmwcsConstant;
import com.norbetix.xmw.customcomponents.XMWActivity;
import com.norbetix.xmw.customcomponents.XMWLinearLayout;
import com.norbetix.xmw.jsonNetwork.NetworkHelperImpl;
import com.norbetix.xmw.viewDraw.MainFragmentActivity;
import com.selrator.mysiti.R;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import pl.polidea.treeview.InMemoryTreeStateManager;
import pl.polidea.treeview.TreeBuilder;
import pl.polidea.treeview.TreeViewList;

public class ProductSearchFragment extends Fragment implements CategoryTreeEventListener
{
    /**
     * Leaves every field at its default, but onCreateView and the product request read
     * searchFieldUtilsRowElements, which only the other constructor sets.
     */
    public ProductSearchFragment ()
    {
    }
    
    public ProductSearchFragment(SearchFieldUtilsRowElements searchFieldUtilsRowElements,
                                 String tag, String searchBy, String masterValueMapping,
                                 ArrayList<DotFormElement> dotFormElementList,
                                 HashMap<String, String> dependentValueMap, DotFormDraw dotFormDraw,
                                 DotForm dotForm, ArrayList<String> searchList,
                                 DotFormElement dotFormElement , int searchRow, DotFormPost dotFormpost)
    {
        this.searchFieldUtilsRowElements = searchFieldUtilsRowElements;
        this.dotFormDraw = dotFormDraw;
        this.dotForm = dotForm;
        dotFormData = searchList;
        this.dotFormElement = dotFormElement;
        this.dotFormPost = dotFormpost;
        rowNo = searchRow;
        this.tag = tag;
        this.searchBy = searchBy;
        this.masterValueMapping = masterValueMapping;
        this.dependentValueMap = dependentValueMap;
        
        // With a null map, productDivision keeps its initial value. A map without SPART sets it to
        // null, which is then sent as CATALOGID.
        if (dependentValueMap != null)
        {
            productDivision = dependentValueMap.get("SPART");
        }
    }
    
    @Override
    public void onCreate(Bundle savedInstanceState) 
    {
       super.onCreate(savedInstanceState);
       // Cached as XMWActivity for the drawing and adapter calls. The cast throws
       // ClassCastException if the host is not a MainFragmentActivity.
       activity = ((MainFragmentActivity)getActivity());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, 
        Bundle savedInstanceState) 
    {
            // Inflated with no parent, so layout_ attributes on the layout's root are not applied;
            // the fragment manager attaches the returned view.
            View view = inflater.inflate(R.layout.xmw_productsearchfragment, null);          
            final XMWLinearLayout mainLinearLayout = (XMWLinearLayout) view.findViewById(R.id.main_linearss);
            ClientConstants.COMPONET_DRAW.addHeader(activity, mainLinearLayout, activity.getResources().getString(R.string.search));
            ClientConstants.COMPONET_DRAW.addEditText(activity, mainLinearLayout, null,
                                                      SEARCH_TEXT_FIELD_ID, activity.getResources()
                                                              .getString(R.string.search), null, true, "", "", 0);
            
            // getRadioGroup returns a two-element array holding labels at index 0 and values at
            // index 1, both String[]. addRadioGroup takes them in value-then-label order.
            final Object lableAndValue[] = new SearchFieldUtilsRowElements().getRadioGroup(searchBy);
            final String lable[] = (String[])lableAndValue[0];
            final String value[] = (String[])lableAndValue[1];
            
            ClientConstants.COMPONET_DRAW.addRadioGroup(activity, mainLinearLayout,
                                                        SEARCH_BY,
                                                        "", value, lable, true, "");
            
            searchFieldUtilsRowElements.addAndHandleSearchButton(activity, mainLinearLayout, masterValueMapping,
                                                              dependentValueMap, dotFormPost);
            
            return view;
    }
    
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) 
    {
            super.onViewCreated(view, savedInstanceState);
            // Fetching here means the request goes out after the view hierarchy exists, which
            // refreshCategoryTree needs because it looks up mainTreeView when the reply arrives.
            fetchCatalogCategoryTree();
    }
    
    /**
     * Sends productDivision as CATALOGID. The reply is handled on the thread that called this
     * method, which from onViewCreated is the main thread, so refreshCategoryTree may touch views.
     */
    void fetchCatalogCategoryTree ()
    {
        final HashMap<String, String> map = new HashMap<String, String>();
        map.put("CATALOGID", productDivision);
        // Bound to the looper of the thread that creates it. Only what == 1 is acted on, and any
        // exception while handling is logged.
        final Handler handler = new Handler ()
        {
            @Override
            public void handleMessage (Message msg)
            {
                try
                {
                    if (msg.what == 1)
                    {
                        final NetworkHelperImpl network = (NetworkHelperImpl)msg.obj;
                        final Object obj = network.getResponseData(); 
                        // Any other response type is dropped and the tree is left unfilled.
                        if (obj instanceof CategoryResponse)
                        {
                            refreshCategoryTree ((CategoryResponse)(((NetworkHelperImpl)msg.obj).getResponseData()));
                        }
                    }
                }catch(Exception e)
                {
                    e.printStackTrace();
                    
                }
            }
        };
        
        ClientConstants.NETWORK_UTIL.sendObjectOverNetwork("GET_CATEGORY_FROM_CATALOG",
                                                            map, (XMWActivity) getActivity(),
                                                            XmwcsConstant.SERVICE_URL_PRODUCT_CATALOG, handler);
    }
    
    /**
     * Builds the whole tree in memory before attaching it. Each top-level category is added at
     * level 0, and its descendants follow depth first through addChildCategories. With a null or
     * empty list nothing is built and the tree view keeps its current adapter.
     */
    void refreshCategoryTree (CategoryResponse categoryResponse)
    {
        final ArrayList<?> mainCategories = categoryResponse.getCategoryList();
        if (mainCategories != null && mainCategories.size() > 0)
        {
            final InMemoryTreeStateManager<JSONObject> manager = new InMemoryTreeStateManager<JSONObject>();
            final TreeBuilder<JSONObject> treeBuilder = new TreeBuilder<JSONObject>(manager);
            manager.setVisibleByDefault(false);
            JSONObject mainCategory;
            for (int i = 0; i < mainCategories.size(); i++)
            {
               mainCategory = (JSONObject)mainCategories.get(i);
               treeBuilder.sequentiallyAddNextNode(mainCategory, 0);
               addChildCategories (treeBuilder, mainCategory);
            }
           
            // Looked up through the activity rather than this fragment's view, so the tree view
            // must be in the activity's current layout when the reply arrives.
            final TreeViewList treeView =
                    (TreeViewList) getActivity().findViewById(R.id.mainTreeView);
            final CategoryTreeAdapter treeAdapter = new CategoryTreeAdapter(activity,
                    manager, 6, this);
            treeView.setAdapter(treeAdapter);
            treeView.setCollapsible(true);
        }
    }
    
    /**
     * Adds each entry of the parent's CATEGORY_LIST under the parent and recurses into it, so A
     * with child B and grandchild C yields the relations A to B, then B to C. A missing or
     * non-array CATEGORY_LIST throws JSONException, which is swallowed and leaves that node a
     * leaf. A list element that is not a JSONObject throws ClassCastException, which reaches the
     * handler's catch.
     */
    void addChildCategories (final TreeBuilder<JSONObject> treeBuilder, final JSONObject parent)
    {
        try
        {
            final JSONArray childCategories = parent.getJSONArray("CATEGORY_LIST");
            JSONObject childCategory;
            for (int i = 0; i < childCategories.length(); i++)
            {
                childCategory = (JSONObject) childCategories.get(i);
                treeBuilder.addRelation(parent, childCategory);
                addChildCategories (treeBuilder, childCategory);
            }
        }catch(JSONException e)
        {
            
        }
    }
    
    /**
     * Requests the products of one category, identified by its parent catalog and CAT_GUI. A
     * ProductResponse reply goes to showCategoryBrowseItems together with dotFormPost; other reply
     * types are dropped.
     */
    void fetchCategoryProducts (final String parentCatalog, final String catGui)
    {
        final HashMap<String, String> map = new HashMap<String, String>();
        map.put("PARENT_CATALOG", parentCatalog);
        map.put("CAT_GUI", catGui);
        final Handler handler = new Handler ()
        {
            @Override
            public void handleMessage (Message msg)
            {
                try
                {
                    if (msg.what == 1)
                    {
                        final NetworkHelperImpl network = (NetworkHelperImpl)msg.obj; 
                        final Object obj = network.getResponseData();
                        if (obj instanceof ProductResponse)
                        {
                            searchFieldUtilsRowElements
                                    .showCategoryBrowseItems (
                                                              activity,
                                                              (ProductResponse) network
                                                                      .getResponseData(),
                                                              dotFormPost);
                        }
                    }
                }catch(Exception e)
                {
                    e.printStackTrace();
                    
                }
            }
        };
        
        ClientConstants.NETWORK_UTIL.sendObjectOverNetwork("GET_PRODUCTS",
                                                            map, (XMWActivity) getActivity(),
                                                            XmwcsConstant.SERVICE_URL_PRODUCT_CATALOG, handler);
    }

    /**
     * Expanding needs no fetch, since refreshCategoryTree builds the whole tree up front.
     */
    @Override
    public void nodeExpanding(Object node)
    {
    }

    @Override
    public void nodeCollapsing(Object node)
    {
    }

    /**
     * node is one of the JSONObjects the tree was built from. If it lacks PARENT_CATALOG or
     * CAT_GUI, the JSONException is logged and no request is sent.
     */
    @Override
    public void leafNodeClicked(Object node)
    {
        final JSONObject catObj = (JSONObject)node;
        try
        {
            fetchCategoryProducts (catObj.getString("PARENT_CATALOG"), catObj.getString("CAT_GUI"));
        }catch(JSONException e)
        {
            e.printStackTrace();
        }
    }
    
    public static final String SEARCH_TEXT = "SEARCH_TEXT";
    /**
     * Id given to the search text field in onCreateView.
     */
    public final String SEARCH_TEXT_FIELD_ID = "SEARCH_TEXT_FIELD_ID";
    /**
     * Id given to the radio group of search-by options.
     */
    public final String SEARCH_BY = "SEARCH_BY";
    public static String SEARCH_TEXT_FIELD_KEY = "SEARCH_TEXT_FIELD_KEY";
    
    SearchFieldUtilsRowElements searchFieldUtilsRowElements;
    DotFormDraw dotFormDraw;
    DotForm dotForm;
    ArrayList<String> dotFormData;
    DotFormElement dotFormElement;
    DotFormPost dotFormPost;
    int rowNo;
    View prevRow;
    String tag;
    String searchBy;
    String masterValueMapping;
    HashMap<String, String> dependentValueMap;
    XMWActivity activity;
    /**
     * Catalog id sent as CATALOGID, set from SPART in the constructor or through
     * setProductDivision.
     */
    String productDivision = "";

   
    /**
     * Only affects later calls to fetchCatalogCategoryTree; a tree that is already loaded is not
     * fetched again.
     */
    public void setProductDivision(String productDivision)
    {
        this.productDivision = productDivision;
    }

    
    public String getProductDivision()
    {
        return productDivision;
    }


}
