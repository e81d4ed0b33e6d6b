/*
 * Describes one value crossing between C++ and C#, a parameter or return value of a wrapped Java
 * method, and prints the code each kind of value needs. Static helpers map a Java class to a C#
 * type name and to a PInvoke C type. Instance methods sort the value into void, primitive, string,
 * array or reference object, then print declarations, conversions, result handling and cleanup
 * into a Compile sink. getVar and returnValue queue C# cleanup lines in csCleanup_, and freeVar
 * prints them, so it only prints what was queued before it ran. The string and void tests compare
 * against pinvokeType's output.
 */
package com.jalmevan.xcalibur.pinvoke;

import java.util.LinkedList;

public class CompileObject {
    Class<?>        class_;
    String          className_;

    String          name_;
    /**
     * Set only for strings and arrays: "p" plus the capitalized name, so "arg1" gives "pArg1" and
     * "value" gives "pValue".
     */
    String          tempName_;

    /**
     * Each entry is one group of C# cleanup lines. Groups are added at the front, so freeVar
     * prints the newest group first.
     */
    LinkedList<String[]> csCleanup_;

    public CompileObject (Class type, String name) {

        class_      = type;
        className_  = type.getName();
        name_       = name;

        if (className_.lastIndexOf('.') > -1) {
            className_ = className_.substring(className_.lastIndexOf('.')+1);
        }

        // Runs after class_ is set, because both tests read it.
        if (isString() || isArray()) {
            tempName_ = "p" + upcaseInitial(name_);
        }

        csCleanup_ = new LinkedList<>();
    }

    public Class<?> baseType () {
        return baseType(class_);
    }

    /**
     * Strips a single array level only: int[][] gives int[].
     */
    public static Class<?> baseType (Class type) {
        return type.isArray() ? type.getComponentType() : type;
    }

    // Utility function for use in C#
    public static String[] checkNullAndFree (String ptr) {
        return new String[] {
             "if (" + ptr + " != IntPtr.Zero) {",
             "  Marshal.FreeHGlobal(" + ptr + ");",
             "}"
         };
    }

    // Utility function for use in C#
    public static String[] checkNullAndFreeArrayContents (String array) {
        // Frees each non-zero element of a C# IntPtr array; the array itself is left alone.
        return new String[] {
            "for (int i = 0; i < " + array + ".Length; ++i) {",
            "  if (" + array + "[i] != IntPtr.Zero) {",
            "    Marshal.FreeHGlobal(" + array + "[i]);",
            "  }",
            "}"
        };
    }

    // Returns class name without the package path.
    static String classShortName (Class cls) {
        String name = cls.getName();
        return name.lastIndexOf('.') > -1 ? name.substring(name.lastIndexOf('.')+1) : name;
    }
    
    /**
     * Maps the element type and then adds "[]" for arrays, so String[] gives "string[]". A
     * reference-object class maps to the name CompileClass.concreteName gives for its short name.
     */
    public static String csType (Class type) {

        Class baseType = type.isArray() ? type.getComponentType() : type;
        String name = baseType.getName();

        // The Java primitive names carry over unchanged except boolean, which becomes bool;
        // java.lang.String becomes string.
        switch (name) {
            case "boolean":
                name = "bool";
                break;
            case "char":
                // .NET "char" is UTF-16, same as Java
                name = "char";
                break;
            case "byte":
                name = "byte";
                break;
            case "short":
                name = "short";
                break;
            case "int":
                name = "int";
                break;
            case "long":
                name = "long";
                break;
            case "void":
                name = "void";
                break;
            case "float":
                name = "float";
                break;
            case "double":
                name = "double";
                break;
            case "java.lang.String":
                name = "string";
                break;
            default: 
                if (isRefObject(baseType)) {
                    name = baseType.isArray() ? ("XXX:Array:2:" + name) : CompileClass.concreteName(classShortName(baseType));
                } else {
                    name = "XXX:UknownType:" + name;
                }
                break;
        }

        return type.isArray() ? name + "[]" : name;
    }

    /**
     * Null or empty input comes back unchanged.
     */
    static String downcaseInitial (String str) {
        return (str != null && str.length() > 0) ? (str.substring(0,1).toLowerCase() + str.substring(1)) : str;
    }

    /**
     * Tests assignability to the class from Compile.getRefObjectClass. If that class cannot be
     * loaded, an error is printed and every type counts as not a reference object.
     */
    public static boolean isRefObject (Class type) {
        try {
            return Compile.getRefObjectClass().isAssignableFrom(type);
        }
        catch (ClassNotFoundException ex) {
            System.err.println("ERROR: com.jalmevan.xcalibur.itf.RefObject not found.");
        }
        return false;
    }

    /**
     *  Return the PInvoke type corresponding to a Java class.  The returned
     *  type can be used as the type of a PInvoke function parameter.
     *
     * @param type The Java type.
     *
     * @return The associated PInvoke parameter type.
     */
    public static String pinvokeType (Class<?> type) {

        // Every array maps to IncomingArrayInfo*, whatever its element type. String becomes the
        // marker "String", which isString checks for. boolean becomes int and byte becomes
        // unsigned char. Reference objects become their short name plus "*".
        if (type.isArray()) {
            return "IncomingArrayInfo*";
        }

        String name = type.getName();

        switch (name) {
            case "java.lang.String":
                name = "String";
                break;

            case "boolean":
                name = "int";
                break;
            case "byte":
                name = "unsigned char";
                break;
            // These names fall through unchanged, since the C++ type name matches the Java one.
            case "char":    // .NET "char" is UTF-16, same as Java
            case "short":
            case "int":
            case "long":
            case "float":
            case "double":
                break;

            case "void":
                name = "void";
                break;

            default:
                if (isRefObject(type)) {
                    name = classShortName(type) + "*";
                } else {
                    name = "XXX:UknownType:" + name;
                }
                break;
        }

        return name;
    }

    static String upcaseInitial (String str) {
        return (str != null && str.length() > 0) ? (str.substring(0,1).toUpperCase() + str.substring(1)) : str;
    }

    /**
     * Type used in the extern declaration: strings, arrays and reference objects all cross as
     * IntPtr, and primitives keep their C# type.
     */
    public String csNativeType () {
        if (isString() || isArray() || isRefObject()) {
            return "IntPtr";
        } else {
            return csType(class_);
        }
    }

    /**
     * @return C# parameter type in the C# interface (i.e., exposed as a public API)
     */
    public String csParamType () {
        return csType(class_);
    }

    /**
     * @return C# return type in the C# interface (i.e., exposed as a public API)
     */
    public String csReturnType () {
        return csType(class_);
    }

    public String csType () {
        return csType(class_);
    }

    /**
     * Prints only what getVar and returnValue queued before this call; with nothing queued it
     * prints nothing.
     */
    public void freeVar (Compile compile) {
        for (String[] cleanup : csCleanup_) {
            for (String cleanupLine : cleanup) {
                compile.printlnCS(cleanupLine);
            }
        }
    }

    public String getClassName () {
        return className_;
    }

    /**
     * Get the class component of this object.
     *
     * @return Class object
     */
    public Class<?> getClassObject () {
        return class_;
    }

    public String getCsName () {
        return name_;
    }

    public String getName () {
        return name_;
    }

    /**
     * Strings cross as "const char*" even though pinvokeType reports "String". A reference object
     * uses the name from Compile.getWrapperClass when that is non-null, otherwise its own short
     * name, plus "*".
     */
    public String getPInvokeType () {
        if (isString()) {
            return "const char*";
        } else if (isRefObject()) {
            String className = classShortName(class_);
            String mappedClassName = Compile.getWrapperClass(className);
            return (mappedClassName != null ? mappedClassName : className) + "*";
        } else {
            return pinvokeType(class_);
        }
    }

    public String getTempName () {
        return (tempName_ != null) ? tempName_ : name_;
    }

    /**
     * Primitives need nothing. A string is converted on the C# side into its native UTF-8 temp,
     * and a free for that temp is queued. A reference object gets a C++ throwingDynamicCast check
     * on its parameter. Any other non-primitive class throws Error while the code is being
     * generated.
     */
    public void getVar (Compile compile) {

        if (! isPrimitive()) {

            if (isString()) {
                compile.printlnCS(getTempName() + " = " + getName() + ".NativeUtf8FromString();");
                csCleanup_.addFirst(checkNullAndFree(getTempName()));
            } else if (isRefObject()) {
                compile.printlnCPP("throwingDynamicCast<" + className_ +  ">(" + getName() + ");");
            } else {
                throw new Error("class " + className_ + " cannot be marshalled between C++ and C#");
            }

        }

    }

    /**
     * Generates C# code to safely allocate and initialize the variable.
     * (We need to zero these variables before allocation in case we
     *  break out of this function, e.g., due to an exception, before
     *  they have been initialized.)
     * @param compile
     */
    public void initVar (Compile compile) {

        // Only string temps are declared and zeroed here; reference objects pass straight through
        // GetObjectPtr and need no C# temp.
        String name = getName();

        if (! isPrimitive()) {
            
            if (isString()) {
                compile.printlnCS("IntPtr " + getTempName() + " = IntPtr.Zero;");
            } else if (isRefObject()) {
                // Nothing
            } else {
                compile.printlnCS("//XXX:UnknownType: " + name);
            }
            
        }
        
    }

    public boolean isArray () {
        return class_.isArray();
    }

    public boolean isPrimitive () {
        // Java reports void.class as primitive, so void is excluded explicitly.
        return  ! isVoid() && class_.isPrimitive();
    }

    public boolean isRefObject () {
        return isRefObject(class_);
    }

    public boolean isString () {
        return pinvokeType(class_).equals("String");
    }

    public boolean isVoid () {
        return pinvokeType(class_).equals("void");
    }

    /**
     * Gives the C++ type of the result out-parameter; null means the result needs no out-parameter
     * (void) or is returned directly (primitive).
     */
    public String returnArg () {
        if (isVoid() || isPrimitive()) {
            return null;
        } else if (isString()) {
            return "OutgoingSingleStringInfo";
        } else if (isRefObject()) {
            return getPInvokeType();
        } else {
            return "XXX:UnknownReturnType";
        }
    }

    /**
     * Declares the C# result as "", null or a zero value. For non-primitive results it also zeroes pValue on
     * both sides, so a call that throws leaves an empty result.
     */
    public void returnInit (Compile compile) {
        if (! isVoid()) {

            // This declares the variable and sets it to zero.
            compile.printCS(csType(class_) + " " + getCsName() + " = ");
            compile.printCS(isString() ? "\"\"" : (isRefObject() ? "null" : (class_ == boolean.class ? "false" : (class_ == char.class ? "'\\0'" : "0"))));
            compile.printlnCS(";");

            // Generate initialization code
            if (isPrimitive()) {
                // For an int result this prints "int value = 0;", alongside the C# "int value =
                // 0;" printed above.
                compile.printlnCPP(pinvokeType(class_) + " " + getName() + " = 0;");
            } else {
                if (isString()) {
                    
                    // Clears both fields of the caller's struct through pValue, so a call that
                    // throws hands back zero pointers.
                    compile.printlnCPP("pValue->pRefObject = 0;");
                    compile.printlnCPP("pValue->pString = 0;");
                    compile.printlnCPP("Ref<RefString> " + getName() + " = 0;");
                    compile.printlnCS("IntPtr pValue = IntPtr.Zero;");
                    
                } else {
                    
                    compile.printlnCPP("*pValue = 0;");
                    compile.printlnCPP("Ref<" + className_ + "> " + getName() + " = 0;");
                    compile.printlnCS("IntPtr pValue = IntPtr.Zero;");
                    
                }
            }
        }
    }

    /**
     * Return type of both the C++ export and the extern: a primitive's PInvoke type, otherwise
     * void because the result travels through pValue.
     */
    public String returnType () {
        return isPrimitive() ? pinvokeType(class_) : "void";
    }

    /**
     * clrDef is the C++ call expression and csDef the C# extern call statement. In each handled
     * branch, CheckAndThrow follows the C# call, so a native exception is raised before the result
     * is read.
     */
    public void returnValue (Compile compile, String clrDef, String csDef) {

        if (isVoid()) {

            compile.printlnCPP(clrDef + ";");
            compile.printlnCS(csDef);
            compile.printlnCS("AmccException.CheckAndThrow(pEx);");

        } else if (isPrimitive()) {

            // The cast target comes from pinvokeType, so a boolean result becomes
            // static_cast<int>(...).
            compile.printlnCPP(getName() + " = static_cast<" + pinvokeType(class_) + ">(" + clrDef + ");");
            compile.printlnCS(csDef);
            compile.printlnCS("AmccException.CheckAndThrow(pEx);");

        } else {

            if (isString()) {

                // Wraps the returned string in RefString and writes its object pointer and data
                // pointer into the caller's struct.
                compile.printlnCPP(getName() + " = new RefString("+clrDef+");");
                compile.printlnCPP("pValue->pRefObject = " + getName() + ".objPtr();");
                compile.printlnCPP("pValue->pString = " + getName() + "->value().getPtr();");

                compile.printlnCPP("// Increase the reference count so that this object won't go out of");
                compile.printlnCPP("// scope until the calling application releases it.  Do this last to");
                compile.printlnCPP("// minimize the possibility of an exception leaking the object.");
                compile.printlnCPP(getName() + "->incrRefCount();");

                compile.printlnCS("// Allocate unmanaged memory to hold the string information");
                // The struct buffer is allocated before the call and its free is queued, so
                // finally releases it even if the call throws.
                compile.printlnCS("pValue = Marshal.AllocHGlobal(Marshal.SizeOf(typeof(SingleStringStruct)));");
                csCleanup_.addFirst(checkNullAndFree("pValue"));
                compile.printlnCS(csDef);
                compile.printlnCS("AmccException.CheckAndThrow(pEx);");
                // XXX: WARNING: The following line marshals a copy of the SingleStringStruct.
                compile.printlnCS("SingleStringStruct arrayInfo = Marshal.PtrToStructure<SingleStringStruct>(pValue);");
                compile.printlnCS("if (arrayInfo.pRefObject != IntPtr.Zero) {");
                compile.incrIndentCS();
                compile.printlnCS("value = NativeStringHelper.StringFromNativeUtf8(arrayInfo.pData);");

                compile.printlnCS("new GenericRefObject(arrayInfo.pRefObject); // To free the string on GC");
                compile.decrIndentCS();
                compile.printlnCS("}");

            } else if (isRefObject()) {

                // The C++ result is published only when non-null; a wrapper, when getWrapperClass
                // finds one, is built with construct and its pointer is stored in *pValue instead.
                compile.printlnCPP(getName() + " = " + clrDef + ";");

                compile.printlnCPP("if (!" + getName() + ".isNull()) {");
                compile.incrIndentCPP();

                String wrapperClassName = Compile.getWrapperClass(className_);
                // With a wrapper, the local gets a "Wrapper" suffix: "value" becomes
                // "valueWrapper".
                String name = (wrapperClassName != null) ? (getName() + "Wrapper") : getName();

                if (wrapperClassName != null) {
                    compile.printlnCPP("Ref<" + wrapperClassName + "> " + name + " = " + wrapperClassName + "::construct(" + getName() + ");");
                }

                compile.printlnCPP("*pValue = " + name + ".objPtr();");

                compile.printlnCPP("// Increase the reference count so that this object won't go out of");
                compile.printlnCPP("// scope until the calling application releases it.  Do this last to");
                compile.printlnCPP("// minimize the possibility of an exception leaking the object.");
                compile.printlnCPP(name + "->incrRefCount();");

                compile.decrIndentCPP();
                compile.printlnCPP("}");

                compile.printlnCS(csDef);
                compile.printlnCS("AmccException.CheckAndThrow(pEx);");
                // pValue stays zero when C++ returned null, and then the C# result keeps the null
                // set by returnInit.
                compile.printlnCS("if (pValue != IntPtr.Zero) {");
                compile.incrIndentCS();
                compile.printlnCS("value = new " + csParamType() + "(pValue);");

                compile.decrIndentCS();
                compile.printlnCS("}");

            } else {

                // Interface and other unmatched classes get an error line in C++, and no C# call
                // statement is printed.
                compile.printlnCPP(class_.isInterface() ? "@error: interface not supported" : "@error: array elem type cannot be returned");

                return;

            }

        }

    }

    /**
     * Gives the argument expression for the C++ call. Strings, reference objects and primitives
     * pass by name unchanged; boolean takes the same path because pinvokeType maps it to int.
     */
    public String valueOf () {
        
        String name = getName();
        
        switch (pinvokeType(class_)) {
            case "String" :
            case "double" :
            case "int"    :
            case "unsigned char" :
            case "char"   :
            case "long"   :
            case "float"  :
            case "short"  :
                break;
            default       : 
                if ( ! isRefObject()) {
                    name = "XXX:UnknownType:" + pinvokeType(class_) + "(" + name + ")";
                }
                break;
        }
        
        return name;
    }

}
