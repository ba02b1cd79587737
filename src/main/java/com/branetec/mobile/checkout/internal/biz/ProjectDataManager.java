/*
 * Wraps each project call to ProjectResource in a k0, s or b0 object built around an anonymous
 * subscribe method, and that method does the work; the public methods only build and return these
 * objects. Each subscribe body first gets the current session, or a guest one, from
 * SFSessionManager and casts it to CSFSession. It then calls mResource with the id, the project or
 * the paging arguments. The outcome is reported to e: a value through onSuccess or onNext, an
 * empty result through onComplete, and a failure through onError.
 */
package com.branetec.mobile.checkout.internal.biz;

import android.content.Context;

import com.branetec.mobile.checkout.api.v2.project.ProjectResource;
import com.branetec.mobile.checkout.auth.SFSessionManager;
import com.branetec.mobile.checkout.datamodel.project.Project;
import com.branetec.mobile.checkout.internal.datamodel.CSFSession;

import f.a.b0;
import f.a.d0;
import f.a.e0;
import f.a.k0;
import f.a.m0;
import f.a.o0;
import f.a.s;
import f.a.t0.f_2;
import f.a.u;
import f.a.w;

import java.util.List;

public class ProjectDataManager {
    public static final String TAG = "com.branetec.mobile.checkout.internal.biz.ProjectDataManager";

    /**
     * Set once by the constructor and used by every subscribe body below, so every project read
     * and write goes through it; it must not be null when a body runs.
     */
    private ProjectResource mResource;

    public ProjectDataManager(@f_2 ProjectResource resource) {
        mResource = resource;
    }

    /**
     * Checks id before touching the session: a null or empty id reports Exception("bad project
     * id") and makes no request. Exceptions from the session lookup or mResource.get are caught
     * and passed to onError.
     */
    public k0<Project> getProjectObservable(final Context context, final String id) {
        return k0.A(new o0<Project>() {
            @Override
            public void subscribe(@f_2 m0<Project> e) throws Exception {
                try {
                    CSFSession session;
                    if (null != id && !id.isEmpty()) {
                        session = (CSFSession) SFSessionManager.getCurrentSessionOrCreateGuestSession(context);
                        Project project = mResource.get(session, id);
                        if (null != project) {
                            e.onSuccess(project);
                        } else {
                            // This is a bare Throwable, unlike the Exception used for a bad id, so
                            // handlers that test for Exception see the two cases differently.
                            e.onError(new Throwable("project null"));
                        }
                    } else {
                        e.onError(new Exception("bad project id"));
                    }
                } catch (Exception ex) {
                    e.onError(ex);
                }
            }
        });
    }

    /**
     * There is no check on id here: null or empty is passed straight to mResource.delete. Its
     * Boolean result goes to onSuccess as returned, and exceptions from the session lookup or
     * delete go to onError.
     */
    public k0<Boolean> deleteProject(final Context context, final String id) {
        return k0.A(new o0<Boolean>() {
            @Override
            public void subscribe(@f_2 m0<Boolean> e) throws Exception {
                CSFSession session;
                try {
                    session = (CSFSession) SFSessionManager.getCurrentSessionOrCreateGuestSession(context);
                    e.onSuccess(mResource.delete(session, id));
                } catch (Exception ex) {
                    e.onError(ex);
                }
            }
        });
    }

    public k0<Project> updateProject(final Context context, final Project project) {
        return k0.A(new o0<Project>() {

            // Declared on the anonymous object, so it belongs to the single object returned by one
            // updateProject call and is overwritten each time that object's subscribe runs.
            Project currentProject = null;

            @Override
            public void subscribe(@f_2 m0<Project> e) throws Exception {
                // There is no try here, unlike the get and delete paths, so exceptions from the
                // session lookup or mResource.put leave subscribe through its throws clause
                // instead of reaching onError.
                CSFSession session = (CSFSession) SFSessionManager.getCurrentSessionOrCreateGuestSession(context);
                currentProject = mResource.put(session, project);
                if (null != currentProject) {
                    e.onSuccess(currentProject);
                } else {
                    e.onError(new NullPointerException("Current Project Null"));
                }
            }
        });
    }

    public k0<Project> saveProject(final Context context, final Project project) {
        return k0.A(new o0<Project>() {
            @Override
            public void subscribe(m0<Project> e) throws Exception {
                // As in updateProject, failures from the session lookup or mResource.post are not
                // caught here; only a null saved project becomes an explicit onError.
                CSFSession session = (CSFSession) SFSessionManager.getCurrentSessionOrCreateGuestSession(context);
                Project savedProject = mResource.post(session, project);
                if (null != savedProject) {
                    e.onSuccess(savedProject);
                } else {
                    e.onError(new Exception("Error trying to save project"));
                }
            }
        });
    }

    /**
     * Same id check and error reporting as the two-argument overload. format is passed unchanged
     * to mResource.get with no check of its own, so a null format reaches the resource.
     */
    public k0<Project> getProjectObservable(final Context context, final String id, final String format) {
        return k0.A(new o0<Project>() {
            @Override
            public void subscribe(@f_2 m0<Project> e) throws Exception {
                try {
                    CSFSession session;
                    if (null != id && !id.isEmpty()) {
                        session = (CSFSession) SFSessionManager.getCurrentSessionOrCreateGuestSession(context);
                        Project project = mResource.get(session, id, format);
                        if (null != project) {
                            e.onSuccess(project);
                        } else {
                            e.onError(new Throwable("project null"));
                        }
                    } else {
                        e.onError(new Exception("bad project id"));
                    }
                } catch (Exception ex) {
                    e.onError(ex);
                }
            }
        });
    }

    /**
     * Counts the projects of the session's account. A count of 0 completes with no value; any
     * other count, including a negative one, goes to onSuccess. For example, 3 emits 3, while an
     * account with no projects emits nothing.
     */
    public s<Integer> getProjectCountObservable(final Context context) {
        return s.create(new w<Integer>() {
            @Override
            public void subscribe(@f_2 u<Integer> e) throws Exception {
                try {
                    CSFSession session = (CSFSession) SFSessionManager.getCurrentSessionOrCreateGuestSession(context);
                    int count = mResource.getProjectCount(session, session.getAccountId());
                    if (count == 0) {
                        e.onComplete();
                    } else {
                        e.onSuccess(count);
                    }
                } catch (NullPointerException nre) {
                    e.onError(new NullPointerException());
                } catch (Exception ex) {
                    e.onError(ex);
                }
            }
        });
    }

    public s<List<Project>> getProjectListObservable(final Context context,
        final int startIndex, final int maxResult) {
        // Negative paging arguments return null instead of an object, so callers must check the
        // result. Zero is accepted and passed on: (-1, 10) returns null at once, while (0, 0)
        // still makes a request.
        if(startIndex < 0 || maxResult < 0) return null;
        return s.create(new w<List<Project>>() {
            @Override
            public void subscribe(@f_2 u<List<Project>> e) throws Exception {
                try {
                    CSFSession session = (CSFSession) SFSessionManager.getCurrentSessionOrCreateGuestSession(context);
                    List<Project> project = mResource.getProjects(session, session.getAccountId(), startIndex, maxResult);
                    // An empty list completes with no value instead of emitting an empty list. A
                    // null list throws at size() and is reported through the NullPointerException
                    // branch below.
                    if (project.size() == 0) {
                        e.onComplete();
                    } else {
                        e.onSuccess(project);
                    }
                } catch (NullPointerException nre) {
                    e.onError(new NullPointerException());
                } catch (Exception ex) {
                    e.onError(ex);
                }
            }
        });
    }

    /**
     * Same paging check and request as getProjectListObservable, but each project is sent
     * separately through onNext in list order, followed by onComplete. An empty list produces only
     * onComplete. A null list throws in the loop, and since there is no NullPointerException
     * branch here, that exception reaches onError unchanged.
     */
    public b0<Project> getProjectsObservable(final Context context,
        final int startIndex, final int maxResult) {
        if(startIndex < 0 || maxResult < 0) return null;
        return b0.p1(new e0<Project>() {
            @Override
            public void subscribe(@f_2 d0<Project> e) throws Exception {
                try {
                    CSFSession session = (CSFSession) SFSessionManager.getCurrentSessionOrCreateGuestSession(context);
                    List<Project> projects = mResource.getProjects(session, session.getAccountId(), startIndex, maxResult);
                    for (Project project : projects) {
                        e.onNext(project);
                    }
                    e.onComplete();
                } catch (Exception ex) {
                    e.onError(ex);
                }
            }
        });
    }
}
