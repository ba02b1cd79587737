/*
 * Wraps the blocking calls of a ProjectResource in RxJava Single, Maybe and Observable sources
 * that fetch, list, count, save, update and delete projects. Each source does its work only when
 * subscribed. It gets the current session from SFSessionManager, creating a guest session if there
 * is none, casts it to CSFSession and passes it to the resource. Nothing is scheduled here, so the
 * network call runs on whatever thread subscribes. Failures during that work reach subscribers
 * through onError instead of being thrown from these methods.
 */
package com.branetec.mobile.library.checkout.internal.biz;

import android.content.Context;

import com.branetec.mobile.library.checkout.api.v2.project.ProjectResource;
import com.branetec.mobile.library.checkout.auth.SFSessionManager;
import com.branetec.mobile.library.checkout.datamodel.project.Project;
import com.branetec.mobile.library.checkout.internal.datamodel.CSFSession;

import io.reactivex.Maybe;
import io.reactivex.MaybeEmitter;
import io.reactivex.MaybeOnSubscribe;
import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.Single;
import io.reactivex.SingleEmitter;
import io.reactivex.SingleOnSubscribe;
import io.reactivex.annotations.NonNull;

import java.util.List;

public class ProjectDataManager {

    /**
     * The resource used by every method except getProjectsSingle, which looks up
     * ProjectResource.getInstance() on its own.
     */
    private ProjectResource mResource;

    public ProjectDataManager(@NonNull ProjectResource resource) {
        mResource = resource;
    }

    /**
     * Emits whatever Boolean the resource returns for the delete. Exceptions from the session
     * lookup or from the call become onError.
     */
    public Single<Boolean> deleteProject(final Context context, final String projectId) {
        final Single<Boolean> projectSingle = Single.create(new SingleOnSubscribe<Boolean>() {
            @Override
            public void subscribe(@NonNull SingleEmitter<Boolean> emitter) throws Exception {
                try {
                    CSFSession session = (CSFSession) SFSessionManager.getCurrentSessionOrCreateGuestSession(context);
                    Boolean deleted = mResource.delete(session, projectId);
                    emitter.onSuccess(deleted);
                } catch (Exception e) {
                    emitter.onError(e);
                }
            }
        });
        return projectSingle;
    }

    public Single<Project> getProjectObservable(final Context context, final String projectId) {
        final Single<Project> projectSingle = Single.create(new SingleOnSubscribe<Project>() {
            @Override
            public void subscribe(@NonNull SingleEmitter<Project> emitter) throws Exception {
                try {
                    // Rejects a null or empty id before any session or network work, so an empty
                    // id never reaches the resource.
                    if (projectId == null || projectId.isEmpty()) {
                        emitter.onError(new Exception("bad project id"));
                        return;
                    }
                    CSFSession session = (CSFSession) SFSessionManager.getCurrentSessionOrCreateGuestSession(context);
                    Project project = mResource.get(session, projectId);
                    if (project != null) {
                        emitter.onSuccess(project);
                    } else {
                        // A missing project is reported as an error rather than as an empty
                        // result, because a Single must either emit a value or fail.
                        emitter.onError(new Throwable("project null"));
                    }
                } catch (Exception e) {
                    emitter.onError(e);
                }
            }
        });
        return projectSingle;
    }

    /**
     * Works like the two-argument version but also passes templateId to the resource without
     * checking it. Only projectId is validated.
     */
    public Single<Project> getProjectObservable(final Context context, final String projectId, final String templateId) {
        final Single<Project> projectSingle = Single.create(new SingleOnSubscribe<Project>() {
            @Override
            public void subscribe(@NonNull SingleEmitter<Project> emitter) throws Exception {
                try {
                    if (projectId == null || projectId.isEmpty()) {
                        emitter.onError(new Exception("bad project id"));
                        return;
                    }
                    CSFSession session = (CSFSession) SFSessionManager.getCurrentSessionOrCreateGuestSession(context);
                    Project project = mResource.get(session, projectId, templateId);
                    if (project != null) {
                        emitter.onSuccess(project);
                    } else {
                        emitter.onError(new Throwable("project null"));
                    }
                } catch (Exception e) {
                    emitter.onError(e);
                }
            }
        });
        return projectSingle;
    }

    public Observable<Project> getProjectsObservable(final Context context, final int startIndex, final int maxResults) {
        // Negative arguments return null instead of a source, so callers must check for null
        // before subscribing. Zero is allowed for both values.
        if (startIndex < 0 || maxResults < 0) {
            return null;
        }
        final Observable<Project> projectSingle = Observable.create(new ObservableOnSubscribe<Project>() {
            @Override
            public void subscribe(@NonNull ObservableEmitter<Project> emitter) throws Exception {
                try {
                    CSFSession session = (CSFSession) SFSessionManager.getCurrentSessionOrCreateGuestSession(context);
                    List<Project> projects = mResource.getProjects(session,
                        session.getAccountId(), startIndex, maxResults);
                    // Emits the projects one at a time and then completes. An empty list produces
                    // only the completion.
                    for (Project project : projects) {
                        emitter.onNext(project);
                    }
                    emitter.onComplete();
                } catch (Exception e) {
                    emitter.onError(e);
                }
            }
        });
        return projectSingle;
    }

    /**
     * Unlike getProjectsObservable, this method checks no arguments and emits the whole page as
     * one list.
     */
    public Single<List<Project>> getProjectsSingle(final Context context, final int startPosition, final int loadSize) {
        final Single<List<Project>> projectsSingle = Single.create(new SingleOnSubscribe<List<Project>>() {
            @Override
            public void subscribe(SingleEmitter<List<Project>> emitter) throws Exception {
                try {
                    CSFSession session = (CSFSession) SFSessionManager.getCurrentSessionOrCreateGuestSession(context);
                    // Uses the shared singleton rather than mResource, so the resource passed to
                    // the constructor has no effect on this method.
                    ProjectResource projectResource = ProjectResource.getInstance();
                    List<Project> projects = projectResource.getProjects(session,
                        session.getAccountId(), startPosition, loadSize);
                    emitter.onSuccess(projects);
                } catch (Exception e) {
                    emitter.onError(e);
                }
            }
        });
        return projectsSingle;
    }

    public Maybe<List<Project>> getProjectListObservable(final Context context, final int startIndex, final int maxResults) {
        if (startIndex < 0 || maxResults < 0) {
            return null;
        }
        final Maybe<List<Project>> projectMaybe = Maybe.create(new MaybeOnSubscribe<List<Project>>() {
            @Override
            public void subscribe(@NonNull MaybeEmitter<List<Project>> emitter) throws Exception {
                List<Project> projects;
                try {
                    CSFSession session = (CSFSession) SFSessionManager.getCurrentSessionOrCreateGuestSession(context);
                    projects = mResource.getProjects(session,
                            session.getAccountId(), startIndex, maxResults);
                    // An empty page completes the Maybe without a value, so subscribers see
                    // onComplete rather than an empty list.
                    if (projects.size() == 0) {
                        emitter.onComplete();
                    } else {
                        emitter.onSuccess(projects);
                    }
                } catch (NullPointerException npe) {
                    // A NullPointerException, for example from a null list or a null session, is
                    // replaced by a new one with no message. Subscribers therefore do not receive
                    // the original stack trace.
                    emitter.onError(new NullPointerException());
                } catch (Exception e) {
                    emitter.onError(e);
                }
            }
        });
        return projectMaybe;
    }

    public Maybe<Integer> getProjectCountObservable(final Context context) {
        final Maybe<Integer> projectCountObservable = Maybe.create(new MaybeOnSubscribe<Integer>() {
            @Override
            public void subscribe(@NonNull MaybeEmitter<Integer> emitter) throws Exception {
                int numberOfItems = 0;
                try {
                    CSFSession session = (CSFSession) SFSessionManager.getCurrentSessionOrCreateGuestSession(context);
                    numberOfItems = mResource.getProjectCount(session,
                            session.getAccountId());
                    // A count of zero completes without a value, so subscribers never receive 0
                    // through onSuccess.
                    if (numberOfItems == 0) {
                        emitter.onComplete();
                    } else {
                        emitter.onSuccess(numberOfItems);
                    }
                } catch (NullPointerException npe) {
                    emitter.onError(new NullPointerException());
                } catch (Exception e) {
                    emitter.onError(e);
                }
            }
        });
        return projectCountObservable;
    }

    public Maybe<Project> getMostResentSavedProject(Context context) {
        final Maybe<Project> projectSingle = Maybe.create(emitter -> {
            try {
                CSFSession session = (CSFSession) SFSessionManager.getCurrentSessionOrCreateGuestSession(context);
                // Asks for a page of one project starting at index 1 and emits the first element
                // of that page.
                List<Project> projects = mResource.getProjects(session,
                        session.getAccountId(),1,1);
                if (projects != null && projects.size() > 0){
                    emitter.onSuccess(projects.get(0));
                }
                // After onSuccess the Maybe has already ended, and RxJava ignores this onComplete.
                // It only takes effect when no project was found.
                emitter.onComplete();
            } catch (Exception e) {
                emitter.onError(e);
            }
        });
        return projectSingle;
    }


    public Single<Project> saveProject(final Context context, final Project projectToSave) {
        final Single<Project> projectSingle = Single.create(new SingleOnSubscribe<Project>() {
            @Override
            public void subscribe(@NonNull SingleEmitter<Project> emitter) throws Exception {
                // There is no try block here. Single.create catches whatever subscribe throws, so
                // session or network failures still arrive as onError.
                CSFSession session = (CSFSession) SFSessionManager.getCurrentSessionOrCreateGuestSession(context);
                Project project = mResource.post(session, projectToSave);
                // A null result from post is turned into an error with a fixed message.
                if (project == null) {
                    emitter.onError(new Exception("Error trying to save project"));
                } else {
                    emitter.onSuccess(project);
                }
            }
        });
        return projectSingle;
    }

    public Single<Project> updateProject(final Context context, final Project currentProject) {
        final Single<Project> projectSingle = Single.create(new SingleOnSubscribe<Project>() {
            // This field lives in the anonymous subscriber, so it belongs to this one Single and
            // is overwritten on each subscription.
            Project mCurrentProject = null;
            @Override
            public void subscribe(@NonNull SingleEmitter<Project> emitter) throws Exception {
                CSFSession session = (CSFSession) SFSessionManager.getCurrentSessionOrCreateGuestSession(context);
                mCurrentProject = mResource.put(session, currentProject);
                // A null reply from put becomes a NullPointerException passed to onError; it is
                // not thrown.
                if (mCurrentProject == null) {
                    emitter.onError(new NullPointerException("Current Project Null"));
                } else {
                    emitter.onSuccess(mCurrentProject);
                }
            }
        });
        return projectSingle;
    }

}
