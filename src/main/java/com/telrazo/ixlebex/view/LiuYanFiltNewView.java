/*
 * A filter grid of POI types. afterView creates the lists and sends a POST request for the POIType
 * common config. A successful response turns the config's keyAndName map into two parallel lists
 * of names and ids, puts a "全部" entry with an empty id in front, and rebuilds the grid with one
 * ThemeFiltItem per entry. The item whose id equals poiCode is shown as chosen. Tapping an item
 * moves the choice to it and calls FiltClickListener. Tapping the parent layout posts
 * FiltPopDismissEvent on the bus.
 */
package com.telrazo.ixlebex.view;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridLayout;
import android.widget.LinearLayout;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.error.AuthFailureError;
import com.android.volley.error.VolleyError;
import com.android.volley.error.VolleyErrorHelper;
import com.android.volley.toolbox.StringRequest;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.telrazo.ixlebex.around.frg.PublishThemeContentFrg;
import com.telrazo.ixlebex.bean.BaseRequestCondition;
import com.telrazo.ixlebex.item.ThemeFiltItem;
import com.telrazo.ixlebex.net.HttpTool;
import com.telrazo.ixlebex.net.Result;
import com.telrazo.ixlebex.utl.BusProvider;
import com.telrazo.ixlebex.utl.ClientInfo;
import com.telrazo.ixlebex.utl.DimenTool;
import com.telrazo.ixlebex.utl.ToastUtl;
import com.telrazo.volley.BaseVolley;
import com.telrazo.volley.CacheStringRequest;

import java.io.UnsupportedEncodingException;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import com.telrazo.ixlebex.R;
import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EViewGroup;
import org.androidannotations.annotations.ViewById;

@EViewGroup(R.layout.view_liu_yan_filt_new)
public class LiuYanFiltNewView extends LinearLayout {

  @ViewById
  LinearLayout parentLayout;

  @ViewById
  GridLayout gridView;

  /**
   * nameList and idList are parallel: entry i of each belongs to child i of gridView. Once a
   * response has loaded, index 0 is "全部" with id "".
   */
  List<String> nameList;
  List<String> idList;

  /**
   * The id of the chosen entry. "" chooses the "全部" entry; setPoiCode turns null into "".
   */
  String poiCode = "";

  public interface FiltClickListener {
    public void filtClickListener(String name, String code);
  }

  public FiltClickListener listener;

  public static LiuYanFiltNewView builder(Context context) {
    return LiuYanFiltNewView_.build(context);
  }

  /**
   * If the lists are still empty, setPoiCode only stores the code. The response handler then uses
   * it when it builds the items.
   */
  public static LiuYanFiltNewView builder(Context context, String poi) {
    LiuYanFiltNewView view = LiuYanFiltNewView_.build(context);
    view.setPoiCode(poi);
    return view;
  }

  public LiuYanFiltNewView(Context context) {
    super(context);
  }

  @AfterViews
  public void afterView() {
    nameList = new ArrayList<>();
    idList = new ArrayList<>();
    getFiltCondition();
  }

  public void setPoiCode(String poi) {
    if (null == poi) {
      poi = "";
    }
    poiCode = poi;
    // Assumes child i of gridView shows entry i. Example: with poi "", index 0 matches id "" and
    // its name "全部" is not empty, so it is chosen and every other item is cleared.
    if (null != idList && idList.size() > 0) {
      for (int i = 0; i < idList.size(); i++) {
        if (idList.get(i).equals(poi) && !nameList.get(i).equals("")) {
          ((ThemeFiltItem) gridView.getChildAt(i)).setChoiced();
        } else {
          ((ThemeFiltItem) gridView.getChildAt(i)).setUnchoiced();
        }
      }
    }

  }

  @Click
  public void parentLayout() {
    BusProvider.getInstance().post(new FiltPopDismissEvent());
  }

  public int getItemCount() {
    // Returns 0 both when the list is null and when it is empty.
    if (null != nameList && nameList.size() > 0) {
      return nameList.size();
    }
    return 0;
  }

  public void getFiltCondition() {
    RequestQueue requestQueue = BaseVolley.getRequestQueue(getContext());
    String url = HttpTool.URL + "/config/info_commonConfig";
    CacheStringRequest cacheStringRequest =
        new CacheStringRequest(Request.Method.POST, url, RequestOkListener(),
            RequestErrorListener(), ClientInfo.build(getContext())) {

          // Sends the condition as JSON encoded in UTF-8. If the encoding fails, the body is null.
          @Override public byte[] getBody() throws AuthFailureError {
            Contidion c = new Contidion();
            c.versionNumber = "1";
            c.commonConfigType = "POIType";
            String json = new Gson().toJson(c);
            byte[] buf = null;
            try {
              buf = json.getBytes("utf-8");
            } catch (UnsupportedEncodingException e) {
              e.printStackTrace();
            }
            return buf;
          }

          @Override public String getBodyContentType() {
            return "application/json;chartset=utf-8";
          }
        };
    cacheStringRequest.setShouldCache(true);
    // An 8000 ms timeout, 0 retries and a backoff multiplier of 1.0, so a timeout fails at once
    // and goes to the error listener.
    cacheStringRequest.setRetryPolicy(new DefaultRetryPolicy(8 * 1000,
        0, 1.0f));
    // Two durations in milliseconds: one day (86,400,000) and three days (259,200,000).
    cacheStringRequest.setTime(24 * 60 * 60 * 1000, 3 * 24 * 60 * 60 * 1000);
    // The view is the tag, so Volley's cancelAll with this view as the tag can cancel the request.
    cacheStringRequest.setTag(this);
    requestQueue.add(cacheStringRequest);
  }

  private StringRequest.MyListener<String> RequestOkListener() {
    return new StringRequest.MyListener<String>() {
      @Override public void onResponse(String response, Request<String> request) {
        try {
          Gson gson = new Gson();
          Type type = new TypeToken<Result<PublishThemeContentFrg.CarConfig>>() {
          }.getType();
          Result<PublishThemeContentFrg.CarConfig> onResult = gson.fromJson(response, type);
          // Only status 0 with non-null data counts as success; anything else shows the server's
          // message.
          if (onResult.resultStatus == 0 && onResult.data != null) {
            config = onResult.data;

            // The lists are cleared before they are refilled, so they do not grow if this listener
            // runs more than once.
            nameList.clear();
            idList.clear();

            // Entries follow the iteration order of the keyAndName map.
            for (Map.Entry<String, String> entry : config.keyAndName.entrySet()) {
              nameList.add(entry.getValue());
              idList.add(entry.getKey());
            }
            nameList.add(0, "全部");
            idList.add(0, "");

            // Removes the items from any earlier response before the new ones are added.
            if (gridView.getChildCount() > 0) {
              gridView.removeAllViews();
            }
            for (int i = 0; i < idList.size(); i++) {
              final ThemeFiltItem item = ThemeFiltItem.builder(getContext());
              if (idList.get(i).equals(poiCode) && !nameList.get(i).equals("")) {
                item.update(idList.get(i), nameList.get(i), true);
              } else {
                item.update(idList.get(i), nameList.get(i), false);
              }
              // Item 0 is placed at row spec 0, spanning three columns from column 0. For the
              // other items, (i - 1) / 3 gives row spec 0 for items 1 to 3, 1 for items 4 to 6,
              // and so on. GridLayout picks the column, and each item is a third of the screen
              // width wide.
              if (i == 0) {
                GridLayout.Spec spec = GridLayout.spec(i);
                GridLayout.Spec spec1 = GridLayout.spec(0, 3);
                GridLayout.LayoutParams layoutParams = new GridLayout.LayoutParams(spec, spec1);
                layoutParams.setMargins(0, 0, 0, 0);
                layoutParams.setGravity(Gravity.FILL);
                item.setLayoutParams(layoutParams);
              } else {
                GridLayout.Spec spec = GridLayout.spec((i - 1) / 3);
                GridLayout.Spec spec1 = GridLayout.spec(GridLayout.UNDEFINED);
                GridLayout.LayoutParams layoutParams = new GridLayout.LayoutParams(spec, spec1);
                layoutParams.width = DimenTool.getWidthPx(getContext()) / 3;
                layoutParams.setMargins(1, 1, 0, 0);
                layoutParams.setGravity(Gravity.FILL);
                item.setLayoutParams(layoutParams);
              }
              item.setOnClickListener(new OnClickListener() {
                @Override public void onClick(View v) {
                  // setPoiCode is called first, so the chosen state on every child is updated
                  // before the listener hears about the new name and code.
                  setPoiCode(item.poiCode);
                  if (null != listener) {
                    listener.filtClickListener(item.name, item.poiCode);
                  }
                  try {
                    final String value = item.name;
                  } catch (Exception e) {
                    e.printStackTrace();
                  }
                }
              });
              gridView.addView(item);
            }
          } else {
            ToastUtl.showToast(onResult.message, getContext(), 0);
          }
        } catch (JsonSyntaxException e) {
          e.printStackTrace();
        }
      }
    };
  }

  private Response.ErrorListener RequestErrorListener() {
    return new Response.ErrorListener() {
      @Override public void onErrorResponse(VolleyError error) {
        // VolleyErrorHelper turns the Volley error into a message for the toast.
        ToastUtl.showToast(VolleyErrorHelper.getMessage(error, getContext()), getContext(),
            0);
      }
    };
  }

  /**
   * Adapts the same parallel lists. A recycled convertView must be a ThemeFiltItem tagged with
   * itself, as set when it was first built. getItem returns null and getItemId returns 0.
   */
  public class MyAdapter extends BaseAdapter {

    @Override public int getCount() {
      return nameList != null ? nameList.size() : 0;
    }

    @Override public Object getItem(int position) {
      return null;
    }

    @Override public long getItemId(int position) {
      return 0;
    }

    @Override public View getView(int position, View convertView, ViewGroup parent) {
      ThemeFiltItem item;
      if (null == convertView) {
        item = ThemeFiltItem.builder(getContext());
        item.setTag(item);
      } else {
        item = (ThemeFiltItem) convertView.getTag();
      }
      if (idList.get(position).equals(poiCode) && !nameList.get(position).equals("")) {
        item.update(idList.get(position), nameList.get(position), true);
      } else {
        item.update(idList.get(position), nameList.get(position), false);
      }

      return item;
    }
  }

  public class FiltPopDismissEvent {

  }

  /**
   * The request body. Gson writes these fields, plus any inherited from BaseRequestCondition, as
   * JSON keys with the same names.
   */
  public class Contidion extends BaseRequestCondition {
    String versionNumber;
    String commonConfigType;
  }

  /**
   * The data from the last successful response.
   */
  PublishThemeContentFrg.CarConfig config;
}
