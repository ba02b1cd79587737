/*
 * Builds engines through a lazily created shared factory. The convenience methods wrap a license
 * key and an optional listener in a new LicenseManager, and each of them ends in newEngine, which
 * picks the implementation from an integer type code. Only the SUB_PROCESS code 0 produces an
 * engine, a CommandLineOptimizer.
 */
package com.cymevo.jpegmini;

import android.content.Context;

import com.cymevo.jpegmini.error.JMBaseException;
import com.cymevo.jpegmini.error.JMInternalFailureException;

/**
 * Construct JPEGmini Engines.
 */
public class EngineFactory {

    public interface ValueProvider {
        int value();
    }

    public enum EngineType implements ValueProvider{
        SUB_PROCESS(0);

        public int _val;

        private EngineType(int val){
            _val = val;
        }

        @Override
        public int value(){
            return _val;
        }
    }

    public static EngineFactory instance;

    /**
     * Synchronized so that concurrent first calls create a single factory.
     */
    public synchronized static EngineFactory getInstance(){
        if(instance == null){
            instance = new EngineFactory();
        }

        return instance;
    }

    /**
     * Matching uses value() rather than identity, so any ValueProvider returning 0 selects the
     * subprocess engine, and any other value returns null. JMBaseException passes through
     * unchanged, while other construction failures are wrapped in JMInternalFailureException.
     */
    public Engine newEngine(ValueProvider type, Context context, LicenseManager manager){
        Engine engine = null;

        if ( type.value() == EngineType.SUB_PROCESS.value() ) {
            try {
                engine = new CommandLineOptimizer(context, manager);
            } catch (JMBaseException e) {
                throw e;
            }
            catch (Exception e) {
                throw new JMInternalFailureException(e);
            }
        }

        return engine;
    }


    public Engine newEngineWithKey(ValueProvider type,
                                   String licenseKey,
                                   Context context){
        // Creating the LicenseManager here already loads its cache and, when needed, starts a
        // background refresh before the engine exists.
        return newEngine(type, context, new LicenseManager(licenseKey,context,null));
    }

    public Engine newEngineWithKeyAndListener(ValueProvider type,
                                              String licenseKey,
                                              Context context,
                                              LicenseListener listener){

        return newEngine(type, context, new LicenseManager(licenseKey,context,listener));
    }

    public Engine newSubProcessEngine(String licenseKey,
                                      Context context){
        return newEngineWithKeyAndListener(EngineType.SUB_PROCESS, licenseKey, context, null);
    }

    public Engine newSubProcessEngineWithListener(String licenseKey,
                                                  Context context,
                                                  LicenseListener listener){
        return newEngineWithKeyAndListener(EngineType.SUB_PROCESS, licenseKey, context, listener);
    }
}
