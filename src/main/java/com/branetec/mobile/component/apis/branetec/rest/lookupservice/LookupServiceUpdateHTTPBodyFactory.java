/*
 * Builds JSON request bodies for lookup service updates. The new-user path creates a fresh entity
 * with four fields, the user id and three timestamps set to now; the old-user path takes a
 * previously fetched response, refreshes its login_lastAccess field and rebuilds the entity around
 * the value of its userID field. Both wrap the entity in a LookupServiceResponse and serialize it
 * with Gson into bytes.
 */
package com.branetec.mobile.component.apis.branetec.rest.lookupservice;

import com.google.gson.Gson;
import com.branetec.mobile.component.apis.branetec.responses.lookupservice.LookupServiceEntity;
import com.branetec.mobile.component.apis.branetec.responses.lookupservice.LookupServiceField;
import com.branetec.mobile.component.apis.branetec.responses.lookupservice.LookupServiceFields;
import com.branetec.mobile.component.apis.branetec.responses.lookupservice.LookupServiceResponse;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

public class LookupServiceUpdateHTTPBodyFactory
{
  public static final String LOOKUPSERVICE_ENTITY_USER_ID = "userID";

  public static final String LOOKUPSERVICE_FIELD_USERID = "userID";
  public static final String LOOKUPSERVICE_FIELD_LOGIN_LASTACCESS = "login_lastAccess";
  public static final String LOOKUPSERVICE_FIELD_LOGIN_DATEJOINED = "login_dateJoined";
  public static final String LOOKUPSERVICE_FIELD_DATEJOINED = "dateJoined";
  public static final String LOOKUPENTITY_ENTITY_EXPIRES = "2000000000";


  /**
   * Every outgoing entity gets the same expires value and indexes on the userID key; only the uuid
   * and fields vary.
   */
  private static LookupServiceEntity buildServiceEntity(String uuid, LookupServiceFields fields)
  {
    LookupServiceEntity entity = new LookupServiceEntity();

    entity.setExpires(LOOKUPENTITY_ENTITY_EXPIRES);
    entity.setIndexKeyList(LOOKUPSERVICE_ENTITY_USER_ID);
    entity.setUuid(uuid);
    entity.setFieldList(fields);

    return entity;
  }

  private static LookupServiceEntity createServiceEntity_NewUser(String udid)
  {
    return buildServiceEntity(udid, createServiceFields_NewUser(udid));
  }

  /**
   * The new uuid is the value of the first field named userID, not the entity's old uuid; if no
   * field has that name the result is null.
   */
  private static LookupServiceEntity createServiceEntity_OldUser(LookupServiceEntity entity)
  {
    for (LookupServiceField field : entity.getFieldList().getFields())
    {
      if (field.getName().equals(LOOKUPSERVICE_FIELD_USERID))
      {
        // The field list passed on is the caller's own object, refreshed in place.
        return buildServiceEntity(field.getValue(), createServiceFields_OldUser(entity.getFieldList()));
      }
    }

    return null;
  }

  /**
   * Each timestamp comes from its own getTodaysDate call, so if the second rolls over between
   * calls the three values can differ by one second.
   */
  private static LookupServiceFields createServiceFields_NewUser(String udid)
  {
    ArrayList<LookupServiceField> fields = new ArrayList<>();

    LookupServiceField field0 = new LookupServiceField();
    field0.setName(LOOKUPSERVICE_FIELD_USERID);
    field0.setValue(udid);

    LookupServiceField field1 = new LookupServiceField();
    field1.setName(LOOKUPSERVICE_FIELD_LOGIN_LASTACCESS);
    field1.setValue(getTodaysDate());

    LookupServiceField field2 = new LookupServiceField();
    field2.setName(LOOKUPSERVICE_FIELD_LOGIN_DATEJOINED);
    field2.setValue(getTodaysDate());

    LookupServiceField field3 = new LookupServiceField();
    field3.setName(LOOKUPSERVICE_FIELD_DATEJOINED);
    field3.setValue(getTodaysDate());

    fields.add(field0);
    fields.add(field1);
    fields.add(field2);
    fields.add(field3);

    LookupServiceFields newFields = new LookupServiceFields();
    newFields.setFields(fields);

    return newFields;
  }

  /**
   * Changes every field named login_lastAccess, if several exist, and returns the same object
   * rather than a copy; other fields, dateJoined included, keep their values.
   */
  private static LookupServiceFields createServiceFields_OldUser(LookupServiceFields fields)
  {
    for (LookupServiceField field : fields.getFields())
    {
      if (field.getName().equals(LOOKUPSERVICE_FIELD_LOGIN_LASTACCESS))
      {
        field.setValue(getTodaysDate());
      }
    }

    return fields;
  }

  private static LookupServiceResponse createServiceResponse_NewUser(String udid)
  {
    LookupServiceResponse response = new LookupServiceResponse();
    LookupServiceEntity entity = createServiceEntity_NewUser(udid);
    response.setLookupServiceEntity(entity);

    return response;
  }

  /**
   * Returns the argument itself, mutated when a userID field was found.
   */
  private static LookupServiceResponse createServiceResponse_OldUser(LookupServiceResponse response)
  {
    LookupServiceEntity entity = createServiceEntity_OldUser(response.getLookupServiceEntity());
    // Keep the original entity when it has no user id field
    if (entity != null)
    {
      response.setLookupServiceEntity(entity);
    }

    return response;
  }

  public static byte[] generateBodyOfNewUserUpdateRequest(String udid)
  {
    LookupServiceResponse response = createServiceResponse_NewUser(udid);
    Gson gson = new Gson();

    // String.getBytes without an argument encodes with the platform default charset.
    byte[] body = gson.toJson(response).getBytes();

    return body;
  }

  public static byte[] generateBodyOfOldUserUpdateRequest(LookupServiceResponse serviceResponse)
  {
    LookupServiceResponse newResponse = createServiceResponse_OldUser(serviceResponse);
    Gson gson = new Gson();

    byte[] body = gson.toJson(newResponse).getBytes();

    return body;
  }

  /**
   * Formats the current time in the device's default time zone and locale as 19 characters,
   * year-month-day then hour:minute:second on a 24-hour clock, using a new formatter on each call.
   */
  private static String getTodaysDate()
  {
    String format = "yyyy-MM-dd HH:mm:ss";
    SimpleDateFormat dateFormat = new SimpleDateFormat(format);
    Date date = Calendar.getInstance().getTime();

    return dateFormat.format(date);
  }
}
