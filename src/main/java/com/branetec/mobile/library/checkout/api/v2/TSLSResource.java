package com.branetec.mobile.library.checkout.api.v2;

import com.branetec.mobile.library.checkout.internal.datamodel.CSFSession;
import com.branetec.mobile.library.checkout.internal.net.CSFNetworkUtils;
import com.branetec.mobile.library.commons.logging.Logger;

import java.net.URL;

/**
 * TSLSResource - this class is used to retrieve tsls data from the store endpoint
 * 
 *
 */
public class TSLSResource extends AResource
{
   /**
    * unique tag for this class 
     */
   private static final String TAG = TSLSResource.class.getName();
   
   /**
    * single static object of this class
    */
   private static TSLSResource s_caller = new TSLSResource();

   /**
    * getInstance - obtains an instance of this  class
    * @return - TSLSResource
    */
   public static TSLSResource getInstance()
   {
      return s_caller;
   }

   /**
    * 
    * @param session - the current session
    * @param merchandise - the path appended to the store endpoint
    * @return - the tsls url
    */
   private String constructTSLSURL(final CSFSession session, String merchandise)
   {
   	// The merchandise string is appended with no separator. It must carry any leading "/" the
   	// store path needs.
   	String base = getEndpoints(session).getStoreEndpoint();
   	return base + merchandise;
   }

   
   /**
    * Get the data from tsls by passing in the merchandise information.
    * 
    * @param session - the current session we are using
    * @param merchadiseInfo - merchandise information appended to the store endpoint ({@link String})
    * @return - the tsls data as a string, or null if it could not be retrieved.
    */

   public String get( final CSFSession session, final String merchadiseInfo )
   {
     // This call sits outside the try, so its exception reaches the caller. Every later failure is
     // caught below.
     checkNetworkAvailabilityOrThrow( session.getContext() );

     try {
        //----- build TSLS URL 
        final String tslsURL = constructTSLSURL( session, merchadiseInfo);

        final URL targetURL = createTargetURL( tslsURL );
       
        // this will be a string NOT json
        final String data = CSFNetworkUtils.getResourceAsStringNoOAuth(session, targetURL);
        if ( data != null ) {
           return data;
        }
        
     }
     catch(final Throwable t)
     {
        Logger.e( "caught a throwable - tsls data could not be retrieved: ", t);
     }
     return null;
   }

}
