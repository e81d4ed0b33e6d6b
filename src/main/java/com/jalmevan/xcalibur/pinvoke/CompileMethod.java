/*
 * Generates, for one reflected Java method, a C++ export function plus a matching C# extern
 * declaration and C# wrapper member that calls it. The constructor wraps each parameter and the
 * return type in a CompileObject (a CompileArray for arrays). compile then adds include files, has
 * compileDeclaration print both signatures and build the C# call and extern strings, prints
 * variable setup through initVars1, and writes the body through call. callMethod opens a try block
 * in both languages, converts arguments with getVars, hands the C++ call expression to the
 * return-value object, and prints C# cleanup inside a finally block via freeVars. Every step
 * writes into the shared Compile sink, whose C++ and C# indentation levels are raised and lowered
 * in matched pairs.
 */
package com.jalmevan.xcalibur.pinvoke;

import java.lang.reflect.Method;
import java.lang.reflect.Modifier;

public class CompileMethod {

   /**
    * The kinds of methods that can be compiled.
    */
    public enum Type {
       SIMPLE,
       STATIC,
       GETTER,
       SETTER
    };

    Method      method_;
    String      methodName_;
    Class<?>    class_;
    String      className_;
    Type        type_;
    /**
     * Appended to the export name only when greater than 1: version 1 of Foo.getBar exports
     * "Foo_GetBar", version 3 exports "Foo_GetBar_3".
     */
    int         version_;

    /**
     * True when the method name is the short class name followed by an underscore, for example
     * "Foo_" on class Foo; such methods skip the normal call path.
     */
    boolean         init_;
    CompileObject[] param_;
    CompileObject   value_;

    public CompileMethod (Method method, Type type, int version) {

        method_     = method;
        methodName_ = method.getName();
        class_      = method.getDeclaringClass();
        className_  = class_.getName();
        type_       = type;
        version_    = version;

        // Keeps only the text after the last dot, so "a.b.Foo" becomes "Foo"; a name with no dot
        // is kept whole.
        if (className_.lastIndexOf('.') > -1) {
            className_ = className_.substring(className_.lastIndexOf('.')+1);
        }

        init_ = methodName_.equals(className_+'_');

        Class[] paramClasses = method.getParameterTypes();

        //  Create a CompileObject for each arg...

        param_ = new CompileObject[paramClasses.length];

        for (int i=0; i < param_.length; ++i) {
            // Setters name their single parameter "value"; every other kind numbers from one,
            // giving arg1, arg2 and so on.
            String paramName = (type_ == Type.SETTER) ? "value" : ("arg" + (i+1));
            if (paramClasses[i].isArray()) {
                param_[i] = new CompileArray(paramClasses[i], paramName);
            } else {
                param_[i] = new CompileObject(paramClasses[i], paramName);
            }
        }

        //  Create a CompileObject for the return value...

        String  returnName = type_ == Type.SETTER ? "*bogus*" : "value";
        Class   returnClass = method.getReturnType();

        // Void and primitive returns also take the plain CompileObject branch; later code tells
        // them apart with isVoid and isPrimitive.
        if (returnClass.isArray()) {
            value_ = new CompileArray(returnClass, returnName);
        } else {
            value_ = new CompileObject(method.getReturnType(), returnName);
        }

    }

    /**
     * Capitalizes the first character, then escapes: "_" to "_1", ";" to "_2", "[" to "_3", "/" to
     * "_". Underscores are escaped first, so the ones that "/" produces are not escaped again;
     * "get_x" becomes "Get_1x". Empty input comes back unchanged.
     */
    static String getCName (String name) {
        if (name.isEmpty()) {
            return name;
        } else {
            name = name.substring(0,1).toUpperCase() + name.substring(1);
            return name.replace("_", "_1").replace(";", "_2").replace("[", "_3").replace('/','_');
        }        
    }

    /**
     * Same escaping as getCName but keeps the first character's case, so "get_x" becomes "get_1x".
     */
    static String getCSName (String name) {
        if (name.isEmpty()) {
            return name;
        } else {
            return name.replace("_", "_1").replace(";", "_2").replace("[", "_3").replace('/','_');
        }        
    }

    /**
     * Builds the symbol shared by the C++ export and the C# extern: short declaring-class name, an
     * underscore, the escaped and capitalized method name, and then the version suffix from
     * version_.
     */
    private String getPInvokeName () {

        String declClassName = class_.getName();

        if (declClassName.lastIndexOf('.') > -1) {
            declClassName = declClassName.substring(declClassName.lastIndexOf('.')+1);
        }

        String pinvokeName = declClassName + "_" + getCName(methodName_);

        if (version_ > 1) {
            pinvokeName += "_" + version_;
        }

        return pinvokeName;
    }

    /**
     * Static non-init methods and instance methods not named saveObject go to callMethod. Static
     * init methods go to callLoadObject when the first parameter's short class name is
     * ObjectInputStream, and to callConstructor otherwise. compile calls this only when init_ is
     * false, so on that path only callMethod and callSaveObject are reached.
     */
    public void call (Compile compile, String vReturn) {

        if (isStatic()) {
            if (! init_) {
                callMethod(compile, vReturn);
            } else if (param_.length > 0 && param_[0].getClassName().equals("ObjectInputStream")) {
                // This is what deserializing an object looks like...
                callLoadObject(compile);
            } else {
                callConstructor(compile);
            }
        } else {
            
            if (getName().equals("saveObject")) {
                callSaveObject(compile);
            } else {
                callMethod(compile, vReturn);
            }
        }

    }

    public void callConstructor (Compile compile) {
        
        compile.printlnCPP("// XXX: Call constructor");
        compile.printlnCS("// XXX: Call constructor");
        
    }

    public void callLoadObject (Compile compile) {
        
        compile.printlnCPP("// XXX: Deserialize object");
        compile.printlnCS("// XXX: Deserialize object");
        
    }

    /**
     * vReturn is the C# statement that invokes the extern, as built by compileDeclaration. For
     * instance methods the C++ body sits inside a check that self is non-zero. A catch-all hands
     * the exception to ExceptionCLR::handleException with the ex out-parameter.
     */
    public void callMethod (Compile compile, String vReturn) {

        //  Code the call to the method with the parameters from the args...
        if (! isStatic()) {
            compile.printlnCPP("if (self != 0) {");
            compile.incrIndentCPP();
        }

        compile.printlnCPP("try {");
        compile.incrIndentCPP();
        compile.printlnCS("try {");
        compile.incrIndentCS();

        // Argument conversions are printed before the call is built; they also queue the C#
        // cleanup lines that freeVars prints later.
        getVars(compile);

        String call;

        // The unescaped Java name is used here: a static Foo.bar with two parameters gives
        // "Foo::bar(arg1, arg2)", and an instance method gives "self->bar(arg1, arg2)".
        call = (isStatic() ? className_ + "::" : "self->") + methodName_ + "(";

        for (int i = 0; i < param_.length; i++) {

            if (i > 0) {
                call += ", ";
            }

            call += param_[i].valueOf();
        }

        call += ")";

        // Prints the C++ call (assigned to the result or discarded) and the C# extern call. It may
        // also queue result cleanup, so it must run before freeVars.
        value_.returnValue(compile, call, vReturn);

        compile.decrIndentCPP();
        compile.printlnCPP("}");
        compile.printlnCPP("catch (...) {");
        compile.incrIndentCPP();
        compile.printlnCPP("ExceptionCLR::handleException(HERE, ex);");
        compile.decrIndentCPP();
        compile.printlnCPP("}");
        // Closes the null-self guard; it must use the same isStatic test as the opening so the
        // braces balance.
        if (! isStatic()) {
            compile.decrIndentCPP();
            compile.printlnCPP("}");
        }

        compile.decrIndentCS();
        compile.printlnCS("}");
        compile.printlnCS("finally {");
        compile.incrIndentCS();

        // Cleanup sits in finally, so native buffers are freed even when CheckAndThrow throws in
        // the try block.
        freeVars(compile);

        compile.decrIndentCS();
        compile.printlnCS("}");

    }

    /**
     * Call the method to save the object...
     * 
     * @param compile
     */
    public void callSaveObject (Compile compile) {
        
        compile.printlnCPP("// XXX: Serialize object");
        compile.printlnCS("// XXX: Serialize object");
        
    }
    
    /**
     * Returns the C# extern declaration for ordinary methods and null for init_ methods.
     * compileDeclaration prints both signatures without ending the line, so the empty println that
     * follows finishes them before the bodies open.
     */
    public String compile (Compile compile) {

        //  If the value is a Java reference type, add that type to the include list...
        if (value_.isRefObject()) {
            compile.addCPPInclude(value_.getClassName());
        }

        //  Add all the reference types to the include list...
        for (int i = 0; i < param_.length; i++) {
            if (param_[i].isRefObject()) {
                compile.addCPPInclude(param_[i].getClassName());
            }
        }

        if (init_) {
            
            compile.printlnCPP("// XXX: Constructors not supported");
            compile.printlnCS("// XXX: Constructors not supported");
            
        } else {
            
            //  Returns the C# call of the PInvoke function and its extern declaration.
            String[] clrSig = compileDeclaration(compile);

            compile.printlnCPP();
            compile.printlnCPP("{");
            compile.incrIndentCPP();
            compile.printlnCS();
            compile.printlnCS("{");
            compile.incrIndentCS();

            // Must be declared before the call, because the C# call string from compileDeclaration
            // always ends with "ref pEx".
            compile.printlnCS("IntPtr pEx = IntPtr.Zero;");

            initVars1(compile);

            call(compile, clrSig[0]);

            if (! value_.isVoid()) {

                // Non-primitive results leave C++ through the pValue out-parameter of a void
                // export, so only primitives get a C++ return; C# returns its local for every
                // non-void result.
                if (value_.isPrimitive()) {
                    compile.printlnCPP("return " + value_.getName() + ";");
                }
                compile.printlnCS("return " + value_.getName()+ ";");
            }

            compile.decrIndentCPP();
            compile.printlnCPP("}");
            compile.printlnCPP();
            compile.decrIndentCS();
            compile.printlnCS("}");
            compile.printlnCS();

            return clrSig[1];
            
        }
        
        return null;
    }

    /**
     * Prints the C++ signature and the C# member header, and returns the C# call statement
     * followed by the extern declaration. Arguments go in this order: self for instance methods,
     * the parameters, pValue for string or reference results, and the exception slot last. For an
     * instance method String getName() on Foo, version 1: C++ gets "void Foo_GetName(Foo* self,
     * OutgoingSingleStringInfo* pValue, ExceptionCLR** ex)", the call becomes
     * "Foo_GetName(GetObjectPtr(), pValue, ref pEx);", and the extern takes "IntPtr self, IntPtr
     * pValue, ref IntPtr pEx".
     */
    public String[] compileDeclaration (Compile compile) {

        compile.printCPP("CLR_INTERFACE_EXPORTS_API " + value_.returnType() + " " + getPInvokeName() + "(");

        // Getters and setters print only the accessor keyword. Their parameters still go into the
        // C++ and extern signatures but not into the C# header.
        if (type_ == Type.GETTER) {
            compile.printCS("get");
        } else if (type_ == Type.SETTER) {
            compile.printCS("set");
        } else {
            compile.printCS("public ");
            if (isStatic()) {
                compile.printCS("static ");
            }
            compile.printCS(value_.csReturnType() + " " + getCSName(methodName_) + "(");
        }

        // A primitive result is assigned straight from the extern's return value; other results
        // come back through pValue.
        String csDef = (value_.isPrimitive() ? "value = " : "") + getPInvokeName() + "(";

        String decl = "";
        String defi = "private static extern " + value_.returnType() + " " + getPInvokeName() + "(";

        // Records whether a C++ parameter has already been printed, so the next one is preceded by
        // a comma; decl uses its own length for the same purpose.
        boolean f = false;

        if (! isStatic()) {
            compile.printCPP(className_ + "* self");
            decl += "IntPtr self";
            f = true;
            csDef += "GetObjectPtr(), ";
        }

        // Counted apart from f because accessors leave parameters out of the C# header, so its
        // commas follow a different count.
        int csParams = 0;

        for (int i = 0; i < param_.length; i++) {

            if (f) {
                compile.printCPP(", ");
            }

            if (decl.length() > 0) {
                decl += ", ";
            }

            // Arrays are named in C++ by their temp name; other kinds use the plain name, which
            // valueOf also uses in the call.
            compile.printCPP(param_[i].getPInvokeType() + " " + (param_[i].isArray() ? param_[i].getTempName() : param_[i].getName()));

            decl += param_[i].csNativeType() + " " + param_[i].getName();

            if (type_ != Type.GETTER && type_ != Type.SETTER) {

                if (csParams > 0) {
                    compile.printCS(", ");
                }

                compile.printCS(param_[i].csParamType() + " " + param_[i].getName());

                csParams++;
            }

            // Chooses the C# argument: primitives by name, strings by their native buffer, arrays
            // by "p" + capitalized name + "Info" (arg1 gives "pArg1Info"), and reference objects
            // by their GetObjectPtr().
            if (param_[i].isPrimitive()) {
                csDef += param_[i].getName();
            } else if (param_[i].isString()) {
                csDef += param_[i].getTempName();
            } else if (param_[i].isArray()) {
                csDef += "p" + CompileObject.upcaseInitial(param_[i].getCsName()) + "Info";
            } else if (param_[i].isRefObject()) {
                csDef += param_[i].getName() + ".GetObjectPtr()";
            } else {
                csDef += "XXX:UnknownType:" + param_[i].getName();
            }

            // Every argument is followed by ", " because at least the exception argument always
            // comes after it.
            csDef += ", ";

            f = true;
        }

        String returnArg = value_.returnArg();

        if (returnArg != null) {

            if (f) {
                compile.printCPP(", ");
            }

            if (decl.length() > 0) {
                decl += ", ";
            }

            compile.printCPP(returnArg + "* pValue");

            if (! (value_.isVoid() || value_.isPrimitive())) {

                if (value_.isString()) {

                    decl += "IntPtr pValue";
                    csDef += "pValue, ";

                } else if (value_.isArray()) {

                    decl += "IntPtr pValueInfo";
                    csDef += "pValueInfo, ";

                } else if (value_.isRefObject()) {

                    decl += "ref IntPtr pValue";
                    csDef += "ref pValue, ";

                } else {

                    decl += "XXX:UnknownType";
                    csDef += "XXX:UnknownType, ";

                }

            }

            f = true;
        }

        if (f) {
            compile.printCPP(", ");
        }

        compile.printCPP("ExceptionCLR** ex");

        if (decl.length() > 0) {
            decl += ", ";
        }

        decl += "ref IntPtr pEx";
        csDef += "ref pEx";

        compile.printCPP(")");

        if (type_ != Type.GETTER && type_ != Type.SETTER) {
            compile.printCS(")");
        }

        defi += decl + ");";
        csDef += ");";

        return new String[] { csDef, defi };
    }

    public void freeVars (Compile compile) {
        for (int i = 0; i < param_.length; i++) {
            param_[i].freeVar(compile);
        }

        value_.freeVar(compile);
    }

    public String getName () {
        return methodName_;
    }

    public void getVars (Compile compile) {
        for (int i = 0; i < param_.length; i++) {
            param_[i].getVar(compile);
        }
    }

    public boolean isRefObject () {
        try {
            return Compile.getRefObjectClass().isAssignableFrom(class_);
        } catch (ClassNotFoundException ex) { }
        return false;
    }

    /**
     * A STATIC type makes the method static even if the Java method is an instance method.
     */
    public boolean isStatic () {
        return type_ == Type.STATIC || Modifier.isStatic(method_.getModifiers());
    }

    /**
     * Must run before call: it zeroes string temps and declares the C# result local and pValue
     * that the call and the finally cleanup use.
     */
    public void initVars1 (Compile compile) {
        if (param_.length > 0) {
            for (int i = 0; i < param_.length; i++) {
                param_[i].initVar(compile);
            }
        }

        value_.returnInit(compile);
    }

    public void initVars2 (Compile compile) {
        value_.isPrimitive();
    }

}
