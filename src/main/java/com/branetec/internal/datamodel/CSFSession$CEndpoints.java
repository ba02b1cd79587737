/*
 * Picks the discovery entry whose context matches the default context and turns its services into
 * one URI string per known service name. The constructor does all the work in a single pass, and
 * the getters only read what it stored, so every field is null when no matching context or service
 * was found. The chosen entry itself is held as JSON text and rebuilt into an Endpoint by
 * getBranetecEndpoint. CSFSession holds one instance and forwards its endpoint getters here.
 */
package com.branetec.internal.datamodel;

import com.branetec.android.generated.v2.bean.Cdn;
import com.branetec.android.generated.v2.bean.Endpoint;
import com.branetec.android.generated.v2.bean.Endpoints;
import com.branetec.android.generated.v2.bean.Service;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class CSFSession$CEndpoints
    implements Serializable {

  /**
   * An explicit serialVersionUID keeps serialized forms of this class readable across recompiles,
   * as long as the field layout stays compatible.
   */
  private static final long serialVersionUID = -1070568912082244473L;

  /**
   * Service names as discovery reports them; the constructor matches each Service name against
   * these with exact, case-sensitive equals.
   */
  public static final String AUTO_UPL = "autoupload";
  public static final String STORAGE = "storageapi";
  public static final String CART = "cart";
  public static final String LIBRARY = "library";
  public static final String RETAIL = "retail";
  public static final String UPL = "upl";
  public static final String ECOMMERCE = "ecommerce";
  public static final String PICT = "pict";
  public static final String THUMBNAILER = "thumbnailer";
  public static final String ASSET_RENDERER = "assetrenderer";
  public static final String NOTIFICATION = "notification";
  public static final String PROJECTS = "projects";
  public static final String ACCOUNTS = "accounts";
  public static final String OPENAPI = "openapi";
  private String m_assetRendererEndpoint;

  private String m_autoUploadEndpoint;


  private String m_cartEndpoint;

  private String m_ecommerceEndpoint;
  private String m_libraryEndpoint;
  private String m_notificationEndpoint;
  private String m_accountsEndpoint;
  private String m_openapiEndpoint;
  private String m_openapiRestEndpoint;
  private String m_pictEndpint;
  private String m_projectsEndpoint;

  private String m_retailEndpoint;


  /**
   * JSON text of the selected discovery Endpoint, or null when no entry matched or converting it
   * to JSON failed.
   */
  private String m_sfEndpointStr;

  private String m_storageEndpoit;

  private String m_thumbnailEndpoint;


  private String m_uploadEndpoint;

  /**
   * Environment label passed in by the caller; CSFSession.isProduction compares it with "prod".
   */
  private String m_env;

  public CSFSession$CEndpoints(String env, Endpoints endpoints) {
    m_env = env;

    CSFSession.sLogger.debug("Disovery has " + endpoints.getEndpointsList().size() + " contexts");
    for (Endpoint endpt : endpoints.getEndpointsList()) {
      // Only the entry for the default context is used and the others are skipped; the break at
      // the end of the body stops at the first match, so later entries with the same context are
      // ignored.
      if (!endpoints.getDefault_context().equals(endpt.getContext())) {
        continue;
      }
      CSFSession.sLogger.debug("sf context=" + endpt.getContext());

      // Logging is best-effort, so a JSON failure here is swallowed and does not stop endpoint
      // extraction.
      try {
        CSFSession.sLogger.debug("default context endpoint: " + endpt.toJSON());
      } catch (JSONException e1) {
      }
      // Each recognized service takes the URI of the first entry in its www list, so that list
      // must be non-empty or get(0) throws. Unknown names are ignored, and if a name repeats, the
      // last one seen wins.
      for (Service service : endpt.getServicesList()) {
        if (UPL.equals(service.getName())) {
          this.m_uploadEndpoint = ((Cdn)service.getConfig().getWwwList().get(0)).getUri();
        } else if (AUTO_UPL.equals(service.getName())) {
          this.m_autoUploadEndpoint = ((Cdn)service.getConfig().getWwwList().get(0)).getUri();
        } else if (ECOMMERCE.equals(service.getName())) {
          this.m_ecommerceEndpoint = ((Cdn)service.getConfig().getWwwList().get(0)).getUri();
        } else if (PICT.equals(service.getName())) {
          this.m_pictEndpint = ((Cdn)service.getConfig().getWwwList().get(0)).getUri();
        } else if (THUMBNAILER.equals(service.getName())) {
          this.m_thumbnailEndpoint = ((Cdn)service.getConfig().getWwwList().get(0)).getUri();
        } else if (CART.equals(service.getName())) {
          this.m_cartEndpoint = ((Cdn)service.getConfig().getWwwList().get(0)).getUri();
        } else if (LIBRARY.equals(service.getName())) {
          this.m_libraryEndpoint = ((Cdn)service.getConfig().getWwwList().get(0)).getUri();
        } else if (RETAIL.equals(service.getName())) {
          this.m_retailEndpoint = ((Cdn)service.getConfig().getWwwList().get(0)).getUri();
        } else if (STORAGE.equals(service.getName())) {
          this.m_storageEndpoit = ((Cdn)service.getConfig().getWwwList().get(0)).getUri();
        } else if (ASSET_RENDERER.equals(service.getName())) {
          this.m_assetRendererEndpoint = ((Cdn)service.getConfig().getWwwList().get(0)).getUri();
        } else if (NOTIFICATION.equals(service.getName())) {
          this.m_notificationEndpoint = ((Cdn)service.getConfig().getWwwList().get(0)).getUri();
        } else if (PROJECTS.equals(service.getName())) {
          this.m_projectsEndpoint = ((Cdn)service.getConfig().getWwwList().get(0)).getUri();
        } else if (ACCOUNTS.equals(service.getName())) {
          this.m_accountsEndpoint = ((Cdn)service.getConfig().getWwwList().get(0)).getUri();
        } else if (OPENAPI.equals(service.getName())) {
          this.m_openapiRestEndpoint = ((Cdn)service.getConfig().getWwwList().get(0)).getUri();
          this.m_openapiEndpoint = CSFSession.extractOpenapiEndpoint(this.m_openapiRestEndpoint);
        }
      }
      try {
        // The chosen endpoint is kept as a JSON string. getBranetecEndpoint parses it back into an
        // Endpoint on each call.
        m_sfEndpointStr = endpt.toJSON().toString();
      } catch (JSONException e) {
      }
      break;
    }
  }

  public String getAccountsEndpoint() {
    return m_accountsEndpoint;
  }

  public String getAssetRendererEndpoint() {
    return m_assetRendererEndpoint;
  }

  public String getAutoUploadEndpoint() {
    return m_autoUploadEndpoint;
  }

  public String getCartEndpoint() {
    return m_cartEndpoint;
  }

  public String getEcommerceEndpoint() {
    return m_ecommerceEndpoint;
  }

  /**
   * Package-private so that CSFSession can read it for isProduction.
   */
  String getEnvironment() {
    return m_env;
  }

  public String getLibraryEndpoint() {
    return m_libraryEndpoint;
  }

  public String getNotificationEndpoint() {
    return m_notificationEndpoint;
  }

  public String getOpenApiRestEndpoint() {
    return m_openapiRestEndpoint;
  }

  public String getOpenapiEndpoint() {
    return m_openapiEndpoint;
  }

  public String getPictEndpoint() {
    return m_pictEndpint;
  }

  public String getProjectsEndPoint() {
    return m_projectsEndpoint;
  }

  public String getRetailEndpoint() {
    return m_retailEndpoint;
  }

  /**
   * Parses the stored JSON text on each call and returns null when the text cannot be parsed.
   */
  Endpoint getBranetecEndpoint() {
    Endpoint sfEndpt = null;

    try {
      sfEndpt = Endpoint.newFromJSON(new JSONObject(m_sfEndpointStr));
    } catch (JSONException e) {
    }
    return sfEndpt;
  }

  public String getStorageEndpoint() {
    return m_storageEndpoit;
  }

  public String getThumbnailerEndpoint() {
    return m_thumbnailEndpoint;
  }

  public String getUploadEndpoint() {
    return m_uploadEndpoint;
  }
}
