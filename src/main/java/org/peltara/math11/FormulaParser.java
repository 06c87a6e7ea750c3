package org.peltara.math11;

import java.io.Serializable;
import java.math.BigDecimal;

/**
 * This class does true recursive descent expression parsing employing an
 * LL(k) grammar.
 */
class FormulaParser implements Serializable {

    private static final long serialVersionUID = 7212283179010298879L;

    // token types
    private static final int TOKEN_INVALID = -2;
    private static final int TOKEN_NONE = -1;
    private static final int TOKEN_PLUS = 0;
    private static final int TOKEN_MINUS = 1;
    private static final int TOKEN_TIMES = 2;
    private static final int TOKEN_DIV = 3;
    private static final int TOKEN_LPAREN = 4;
    private static final int TOKEN_RPAREN = 5;
    private static final int TOKEN_COMMA = 6;
    private static final int TOKEN_CARET = 7;
    private static final int TOKEN_BANG = 8;
    private static final int TOKEN_NUM = 9;
    private static final int TOKEN_VAR = 10;
    private static final int TOKEN_BFUNC = 11; // built-in functions
    private static final int TOKEN_CFUNC = 12; // custom functions
    private static final int TOKEN_PI = 100;
    private static final int TOKEN_E = 101;

    // built-in functions
    // these are matched against TOKEN_BFUNC types
    private final static String[] funcs = { "sin", "cos", "tan", "sinh",
        "cosh", "tanh", "exp", "log", "sqrt", "floor", "ceil", "fac",
        "numinteg", "ln", "saw", "step", "diff", "sign", "square",
        "ppo", "round", "asin", "acos", "atan", "abs", "integ",
        "sec", "csc", "cot" };
    /**
     * The argument count for each built-in, matched by index to funcs. The two arrays must stay
     * the same length and order; for example, "numinteg" takes 5 arguments.
     */
    private final static int[] numArgs = { 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1,
        5, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1 };

    private FormulaFunction[] customFuncs = new FormulaFunction[0];

    private int tokenType = TOKEN_NONE;
    private String token = "";      // lexer value
    private String realToken = "";

    private char[] estr;            // equation to parse

    private int estrPos = 0;
    private int oldEstrPos = 0;


    private int funcID = 0;         // for internal use by BF and CF
    private BigDecimal tokenVal     // value of a token
    = new BigDecimal("0");

    private boolean isFlagged = false;

    private java.util.Vector eqnStack;

    private int internalPrecision;

    private boolean enableFlagging = false;
    private char flagChar = '_';

    private boolean singleLetterVars = true;

    /*
     * A record of all the tokens found in the current expression.
     * This is needed by the error handling system. It must be cleared at
     * the start of parsing a new expression.
     */
    private java.util.Vector tokenStack = new java.util.Vector(20);

    /*
     * The nth index of this stack corresponds to the nth index of tokenStack.
     * There are parallel structures, this one storing the character offset where
     * a token starts.  The other stores the relative distance from the start.
     */
    private java.util.Vector startPosStack = new java.util.Vector(20);
    /*
     * The nth index of this stack corresponds to the nth index of tokenStack.
     * There are parallel structures, this one storing the character offset
     * immediately after the end of the token.
     */
    private java.util.Vector endPosStack = new java.util.Vector(20);

    // external messages
    private static final String MSG_RIGHT_PAREN_EXPECTED = "Right parenthesis expected.";
    private static final String MSG_TRAILING = "There are extra characters in this formula.  You probably included an invalid character.";
    private static final String MSG_LEFT_PAREN_EXPECTED = "Left parenthesis expected after function name.";
    private static final String MSG_UNEXPECTED_END = "Unexpected end of equation";

    FormulaParser() {
        this.internalPrecision = 50;
    }

    FormulaParser(int internalPrecision) {
        this.internalPrecision = internalPrecision;
    }

    /**
     * Parses an equation from its string representation and builds the
     * evaluator's tree from the resulting node stack.
     *
     * @param equation The string representation of the equation
     * @param evaluator The evaluator that receives the parsed tree
     * @return The given evaluator
     */
    FormulaEvaluator parseFormula(String equation, FormulaEvaluator evaluator)
    throws FormulaParseException {
        // A fresh node list is made for every call, and buildTree receives the nodes in postfix
        // order.
        eqnStack = new java.util.Vector();

        doParse(equation);
        evaluator.buildTree(eqnStack);

        return evaluator;
    }

    void setInternalPrecision(int p) {
        this.internalPrecision = p;
    }

    void setEnableFlagging(boolean f) {
        this.enableFlagging = f;
    }

    void setFlagChar(char f) {
        this.flagChar = f;
    }

    boolean getEnableFlagging() {
        return enableFlagging;
    }

    char getFlagChar() {
        return flagChar;
    }

    /**
     * Appends by copying into a one-larger array. Duplicates are not checked, and lookup takes the
     * first name match.
     */
    void addCustomFunction(FormulaFunction f) {
        FormulaFunction[] temp
        = new FormulaFunction[customFuncs.length + 1];
        for(int i = 0; i < customFuncs.length; i++) {
            temp[i] = customFuncs[i];
        }
        temp[customFuncs.length] = f;
        customFuncs = temp;
    }

    /**
     * Shifts the later entries down over each match, then drops the last slot.
     */
    void removeCustomFunction(FormulaFunction f) {
        int changesNeeded = 0;
        int i;

        for (i = 0; i < customFuncs.length; i++) {
            if (customFuncs[i] == f) {
                for (int j = i; j < customFuncs.length - 1; j++) {
                    customFuncs[j] = customFuncs[j + 1];
                }

                changesNeeded = 1;
            }
        }

        if (changesNeeded == 0) {
            return;
        }

        if (customFuncs.length == 1 && changesNeeded == 1) {
            customFuncs = new FormulaFunction[0];
        } else {
            FormulaFunction[] tmp
            = new FormulaFunction[customFuncs.length - 1];

            for (i = 0; i < (tmp.length); i++) {
                tmp[i] = customFuncs[i];
            }

            customFuncs = tmp;

        }
    }

    void removeAllCustomFunctions() {
        customFuncs = new FormulaFunction[0];
    }

    /**
     * Expressly erases all of the iternal data and resets them to
     * their defaults.  There is little reason to call this method
     * outside of it's internal use.
     */
    private void initLexer(String equation) {
        // Resets the lexer and clears the token and position stacks, which must stay parallel
        // because throwError indexes all three with the same index.
        estr = equation.toCharArray();

        estrPos = 0;
        oldEstrPos = 0;

        token = "";
        tokenType = TOKEN_NONE;

        // this level of this method is the only one which should ever call
        // these methods in this implementation.
        tokenStack.clear();
        startPosStack.clear();
        endPosStack.clear();
    }

    /**
     * Records the current token together with its start and end-exclusive offsets. Every entry in
     * tokenStack has matching entries at the same index in startPosStack and endPosStack.
     */
    private void setRealToken() {
        realToken = token;

        startPosStack.add(new Integer(oldEstrPos));
        endPosStack.add(new Integer(oldEstrPos + token.length()));
        tokenStack.add(token);
    }

    // for semantic analysis to support invalid variable syntax
    // i.e.: turns pri->p*r*i and keeps our msgs accurate!
    private String accumWeHaveVar = "";

    /**
     * Lexes one token starting at estrPos and leaves its kind in tokenType, its text in token and,
     * for numbers and PI, its value in tokenVal. Every path that yields a token calls setRealToken
     * so error positions stay aligned with tokenStack. oldEstrPos marks the start after
     * whitespace is skipped, so recorded offsets cover the token itself.
     */
    private void getNextToken() {
        boolean isnum = false;
        String uval = "";

        isFlagged = false;

        // skip white space
        while ((estrPos < estr.length)
                && (Character.isWhitespace(estr[estrPos]))) {
            accumWeHaveVar += " ";
            estrPos++;
        }

        // oldEstrPos is the start offset used by setRealToken for this token.
        oldEstrPos = estrPos;

        // if end of equation, set token type to (-1);
        if (estrPos >= estr.length) {
            tokenType = TOKEN_NONE;
            setRealToken();
            accumWeHaveVar = "";
            return;
        }

        // check for presence of the flag character...it occurs immed. before
        // \d, \d* or [a-zA-Z]*[a-zA-Z-_+:*/]*[\d]*
        if (enableFlagging && (estr[estrPos] == flagChar)) {

            estrPos++;

            // discard the flag character if it is the last character in
            // the string.
            if (estrPos >= estr.length) {
                tokenType = TOKEN_INVALID;
                token = "<INVALID>";

                setRealToken();
                accumWeHaveVar = "";
                return;
            }

            isFlagged = true;
        }

        // check for a number
        if (Character.isDigit(estr[estrPos])) {
            while ((estrPos < estr.length)
                    && (Character.isDigit(estr[estrPos]))) {
                uval += estr[estrPos];
                estrPos++;
            }

            isnum = true;
        }

        // Digits before the point are optional, so ".5" lexes as 0.5. A point not followed by a
        // digit ends lexing: at the end of input it yields TOKEN_NONE, and otherwise
        // TOKEN_INVALID.
        if ((estrPos < estr.length)
                && (estr[estrPos] == '.')) {
            estrPos++;

            if ((estrPos >= estr.length)
                    || (!Character.isDigit(estr[estrPos]))) {
                // discard the trailing period.

                tokenType = (estrPos >= estr.length) ? TOKEN_NONE
                        : TOKEN_INVALID;
                token = (estrPos >= estr.length) ? "<NIL0>"
                        : ""+estr[estrPos];

                setRealToken();
                accumWeHaveVar = "";
                return;
            }

            uval += ".";

            while ((estrPos < estr.length)
                    && (Character.isDigit(estr[estrPos]))) {
                uval += estr[estrPos];
                estrPos++;
            }

            isnum = true;
        }

        // check for exponent as long as isnum: //[0-9\.]*[e][0-9\-+]*

        if ((estrPos < estr.length)
                && ((estr[estrPos] == 'e')
                        || (estr[estrPos] == 'E'))
                                && isnum) {
            // After a number, an 'e' is an exponent only if a digit or '-' follows. Otherwise the
            // lexer checks whether the letters starting at 'e' spell a built-in function such as
            // "exp", and if so rewinds to the 'e' so the number ends there and the function is
            // lexed on the next call.
            boolean gotFunc = false;

            estrPos++;

            // illegal
            if ((estrPos >= estr.length)
                    || ((estr[estrPos] != '-')
                            && !Character.isDigit(estr[estrPos]))) {

                boolean legitFunc = false;

                // An exponential token just got terminated without a
                // valid exponent.  First look for a built-in function
                // name beginning with 'e'.  If no match is found,
                // we've got an error.

                StringBuffer tmp = new StringBuffer();
                int oldPos = (estrPos - 1);

                tmp.append('e');

                while (estrPos < estr.length
                        && Character.isLetter(estr[estrPos])) {
                    tmp.append(estr[estrPos++]);
                }

                String funcStr = tmp.toString().toLowerCase();

                for (int i = 0; i < funcs.length; i++) {
                    if (funcs[i].equals(funcStr)) {
                        uval = uval.substring(0, uval.length() - 1);
                        estrPos = oldPos;
                        isnum = true;
                        legitFunc = true;

                        break;
                    }
                }

                // if the tmp.length() is 1 and we know that
                // the first character is 'e', this may
                // have been an error, or a complete mathematical
                // equation.

                if (tmp.length() == 1) {
                    estrPos = oldPos;
                    legitFunc = true;
                    isnum = true;
                    gotFunc = true;
                }

                if (!legitFunc) {
                    // The token is invalid unless the end of the
                    // string was reached.
                    tokenType = (estrPos >= estr.length)
                            ? TOKEN_NONE
                                    : TOKEN_INVALID;
                    token = (estrPos >= estr.length)
                            ? "<NIL1>" : ""+estr[estrPos];

                    setRealToken();
                    accumWeHaveVar = "";
                    return;
                }
            }

            if (!gotFunc) {
                uval += "e";

                boolean exponentPositive = true;

                // Only '-' is accepted as an exponent sign; "2e+3" falls into the invalid-exponent
                // path below.
                if (estr[estrPos] == '-') {
                    uval += '-';
                    estrPos++;

                    exponentPositive = false;
                }

                if ((estrPos >= estr.length)
                        || (!Character.isDigit(estr[estrPos]))) {
                    boolean legitFunc = false;

                    // See the matching function name check above.
                    if (exponentPositive) {
                        StringBuffer tmp = new StringBuffer();
                        int oldPos = (estrPos - 1);

                        while (estrPos < estr.length
                                && Character.isLetter(estr[estrPos])) {
                            tmp.append(estr[estrPos++]);
                        }

                        String funcStr = tmp.toString().toLowerCase();

                        for (int i = 0; i < funcs.length; i++) {
                            if (funcs[i].equals(funcStr)) {
                                uval = uval.substring(0, uval.length() - 1);

                                estrPos = oldPos;
                                isnum = true;
                                legitFunc = true;

                                break;
                            }
                        }
                    }

                    if (!legitFunc) {
                        tokenType =
                                (estrPos >= estr.length) ? TOKEN_NONE : TOKEN_INVALID;
                        token = (estrPos >= estr.length) ? "<NIL2>"
                                : ""+estr[estrPos];

                        setRealToken();
                        accumWeHaveVar = "";
                        return;
                    }
                }

                // continue until there are no more legal chars

                while ((estrPos < estr.length)
                        && (Character.isDigit(estr[estrPos]))) {
                    uval += estr[estrPos];
                    estrPos++;
                }
            }
        }

        if (isnum) {

            // A number made of only the flag character is rejected without setRealToken, so this
            // token has no entry in tokenStack.
            if (uval.compareTo("" + flagChar) == 0) {
                // discard and bail
                tokenType = TOKEN_INVALID;

                accumWeHaveVar = "";

                return;
            }

            if (uval.charAt(0) == flagChar) {
                uval = uval.substring(1);
            }

            int epos = uval.indexOf("e");

            if (epos == -1) {
                epos = uval.indexOf("E");
            }

            // The exponent is applied by shifting the decimal point, which stays exact in
            // BigDecimal: "1.5e3" gives 1500 (1.5 moved 3 right), and "25e-2" gives 0.25. An
            // exponent that does not fit an int is reported as an invalid token.
            if (epos != -1) {
                String exp = uval.substring(epos + 1);
                String mant = uval.substring(0, epos);

                int x = 0;

                try {
                    x = Integer.parseInt(exp);
                } catch(NumberFormatException e) {
                    tokenType = TOKEN_INVALID;
                    accumWeHaveVar = "";
                    return;
                }
                tokenVal = new BigDecimal(mant);
                if (x > 0) {
                    tokenVal = tokenVal.movePointRight(x);
                } else {
                    if (x < 0) {
                        tokenVal = tokenVal.movePointLeft(-x);
                    }
                }
            } else { // epos == -1
                tokenVal = new BigDecimal(uval);
            }
            tokenType = TOKEN_NUM;
            token = uval;

            setRealToken();
            accumWeHaveVar = "";
            return;
        }

        // check for variable or function
        if ((estrPos < estr.length)
                && (Character.isLetter(estr[estrPos]))) {
            token = "";
            token += estr[estrPos];
            estrPos++;
            int oldestrPos = estrPos;

            while (estrPos < estr.length) {
                if ((!Character.isLetter(estr[estrPos])
                        && !Character.isDigit(estr[estrPos])))  {
                    break;
                }

                token += estr[estrPos];
                estrPos++;
            }

            // PI is tested before the function tables, so no custom function can be named "pi".
            // Built-ins are searched before custom functions, so a custom function that shares a
            // built-in name is never chosen. Among custom functions, the earliest added wins.
            if (token.compareToIgnoreCase("PI") == 0) {
                tokenType = TOKEN_PI;
                tokenVal = FormulaMath.PI;

                setRealToken();
                accumWeHaveVar = "";
                return;
            }

            // first compare against a list of built in functions
            for (int i = 0; i < funcs.length; i++) {
                if (funcs[i].compareToIgnoreCase(token) == 0) {
                    tokenType = TOKEN_BFUNC;
                    funcID = i;

                    setRealToken();
                    accumWeHaveVar = "";
                    return;
                }
            }

            // next compare it against a list of custom funcs
            for (int i = 0; i < customFuncs.length; i++) {
                if (customFuncs[i].name.compareToIgnoreCase(token) == 0) {
                    tokenType = TOKEN_CFUNC;

                    // a custom function is also stored in a
                    // discrete array so I reuse id here.
                    funcID = i;

                    setRealToken();
                    accumWeHaveVar = "";
                    return;
                }
            }

            // otherwise it is a common unrecognized variable
            tokenType = TOKEN_VAR;

            // token contains the alphabetical variable name

            if (singleLetterVars && (token.length() > 1)) {
                estrPos = oldestrPos;
                token = token.substring(0,1);
            }

            // The variable letters are gathered into accumWeHaveVar so that a following '(' can
            // report the whole run as an unknown function name.
            accumWeHaveVar += token;

            setRealToken();
            return;
        }

        if (estrPos >= estr.length) {
            token = "<ERROR2>";
            tokenType = TOKEN_NONE;

            setRealToken();
            accumWeHaveVar = "";
            return;
        }

        // check for ops
        switch (estr[estrPos]) {
            case '(':
                token = "(";
                tokenType = TOKEN_LPAREN;

                break;
            case ')':
                token = ")";
                tokenType = TOKEN_RPAREN;

                break;
            case ',':
                token = ",";
                tokenType = TOKEN_COMMA;

                break;
            case '+':
                token = "+";
                tokenType = TOKEN_PLUS;

                break;
            case '-':
                token = "-";
                tokenType = TOKEN_MINUS;

                break;
            case '*':
                // check for pow op (**)
                estrPos++;

                // "**" is lexed as the same power token as '^'. A single '*' steps back one place
                // because estrPos is advanced once more below for every operator.
                if ((estrPos < estr.length)
                        && (estr[estrPos] == '*')) {
                    token = "**";
                    tokenType = TOKEN_CARET;

                    break;
                } else {
                    estrPos--;

                    token = "*";
                    tokenType = TOKEN_TIMES;

                    break;
                }

            case '/':
                token = "/";
                tokenType = TOKEN_DIV;

                break;
            case '^':
                token = "^";
                tokenType = TOKEN_CARET;

                break;
            case '!':
                token = "!";
                tokenType = TOKEN_BANG;

                break;
            // An unknown character returns without setRealToken or advancing, so the parse stops
            // on it, and the error points at the last recorded token.
            default:
                token = ""+estr[estrPos];
                tokenType = TOKEN_INVALID;

                accumWeHaveVar = "";
                return;
        }

        setRealToken();
        estrPos++;

        // keep the accumulated variable name across a left parenthesis so
        // that "a (b)" style input can be reported as an unknown function.

        if (tokenType != TOKEN_LPAREN) {
            accumWeHaveVar = "";
        }
    }

    private void throwError(String msg) throws FormulaParseException {
        throwError(msg, tokenStack.size() - 1);
    }

    /**
     * Converts a token index into a character range for the exception. The index is clamped into
     * tokenStack, and the end offset is inclusive, hence the -1: a token "sin" at offset 4 gives
     * the range 4..6.
     */
    private void throwError(String msg, int errorPositionInDocument)
    throws FormulaParseException {
        if (errorPositionInDocument < 0) {
            errorPositionInDocument = 0;
        }

        if (errorPositionInDocument >= tokenStack.size()) {
            errorPositionInDocument = tokenStack.size() - 1;
        }

        if (tokenStack.size() == 0) {
            // the document is empty!
            throw new FormulaParseException(msg, new String(estr), 0, 0);
        }

        throw new FormulaParseException(msg,
                new String(estr), ((Integer) startPosStack.get(errorPositionInDocument)).intValue(),
                ((Integer) endPosStack.get(errorPositionInDocument)).intValue() - 1);
    }

    /**
     * The whole input must reduce to one expression. Any token left over after S returns is
     * reported as trailing characters.
     */
    private void doParse(String equation) throws FormulaParseException {
        initLexer(equation);
        getNextToken();
        S();
        if (tokenType != TOKEN_NONE) {
            throwError(MSG_TRAILING);
        }
    }

    private void S()
    throws FormulaParseException {
        A();
    }

    private void A()
    throws FormulaParseException {
        B();

        Ap();
    }

    /**
     * Handles the rest of a sum after the first term. Each operator node is pushed after both
     * operands, so eqnStack is in postfix order, and the tail recursion makes + and -
     * left-associative: "a-b-c" pushes a b - c -.
     */
    private void Ap()
    throws FormulaParseException {
        String temp;

        if (tokenType == TOKEN_PLUS) {
            temp = token;
            getNextToken();
            B();
            eqnStackPush(new FormulaTreeNode(FormulaTreeNode.PLUS,
                    temp));

            Ap();
        } else if (tokenType == TOKEN_MINUS) {
            temp = token;
            getNextToken();
            B();
            eqnStackPush(new FormulaTreeNode(FormulaTreeNode.MINUS,
                    temp));

            Ap();
        }
    }

    /**
     * A product term. bTemp records the first token, and isvarOrConst notes whether it was a
     * variable, so Bp can tell "x(2)" (rejected) apart from "(2)(3)" or "2x" (implicit
     * multiplication).
     */
    private void B()
    throws FormulaParseException {

        String bTemp = token; // save implicit var for (2)x, var(x)
        boolean isvarOrConst = false;

        if (tokenType == TOKEN_VAR) {
            isvarOrConst = true;
        }

        C();

        Bp(isvarOrConst, bTemp);
    }

    /**
     * Continues a product. Besides explicit '*' and '/', a following '(', variable, PI or function
     * is taken as implicit multiplication and pushed with the marker text "[[*]]". A '(' directly
     * after a variable raises an unknown-function error whose range is computed from the
     * accumulated variable letters.
     */
    private void Bp(boolean isvarOrConst, String imp)
    throws FormulaParseException {
        //(1) The number and/or var just coined is isvarOrConst.
        //(2) imp is the name of the number/var.
        if (tokenType == TOKEN_TIMES) {
            String temp = token;

            getNextToken();
            C();
            eqnStackPush(new FormulaTreeNode(FormulaTreeNode.TIMES,
                    temp));
            Bp(false, imp);
        } else if (tokenType == TOKEN_DIV) {
            String temp = token;

            getNextToken();
            C();
            eqnStackPush(new FormulaTreeNode(FormulaTreeNode.DIV,
                    temp));
            Bp(false, imp);
        } else if (tokenType == TOKEN_LPAREN) {
            // do not allow variables to function...whitespace can imply mult.
            if (isvarOrConst) {
                // The range starts at the first accumulated letter and ends before the '(',
                // measured back from the parenthesis token at oldEstrPos.
                int errorStart = oldEstrPos + token.length()
                        - accumWeHaveVar.length() - 1;
                int errorEnd = oldEstrPos + token.length() - 2;
                throw new FormulaParseException(
                        msgInvalidFunction(accumWeHaveVar), new String(estr),
                        errorStart, errorEnd);
            } else {
                C();
                eqnStackPush(new FormulaTreeNode(FormulaTreeNode.TIMES,
                        "[[*]]"));
                Bp(false, imp);
            }
        } else if (tokenType == TOKEN_VAR || tokenType == TOKEN_PI) {
            D();
            eqnStackPush(new FormulaTreeNode(FormulaTreeNode.TIMES,
                    "[[*]]"));
            Bp(true, imp);
        } else if (tokenType == TOKEN_BFUNC || tokenType == TOKEN_CFUNC) {
            D();
            eqnStackPush(new FormulaTreeNode(FormulaTreeNode.TIMES,
                    "[[*]]"));
            Bp(false, imp);
        }
    }

    /**
     * Unary minus applies to a whole power, so "-2^2" parses as -(2^2) = -4. Repeated signs such
     * as "--x" nest.
     */
    private void C()
    throws FormulaParseException {
        if (tokenType == TOKEN_MINUS) {
            String temp = token;
            getNextToken();
            C();
            // unary minus
            eqnStackPush(new FormulaTreeNode(FormulaTreeNode.UMINUS,
                    temp));
        } else {
            D();
        }
    }

    private void D()
    throws FormulaParseException {
        E();

        Dp();
    }

    /**
     * The exponent is parsed by C, so "2^-3" is allowed. Because C reaches D, which calls Dp
     * again, "a^b^c" groups as a^(b^c).
     */
    private void Dp()
    throws FormulaParseException {
        if (tokenType == TOKEN_CARET) {
            String temp = token;
            getNextToken();
            C();
            eqnStackPush(new FormulaTreeNode(FormulaTreeNode.POWER,
                    temp));
            Dp();
        }
    }

    private void E()
    throws FormulaParseException {
        F();

        Ep();
    }

    /**
     * Factorial is postfix and can repeat, as in "3!!", with each '!' pushing its own node after
     * the operand.
     */
    private void Ep()
    throws FormulaParseException {
        if (tokenType == TOKEN_BANG) {
            String temp = token;
            getNextToken();
            eqnStackPush(new FormulaTreeNode(FormulaTreeNode.FACT,
                    temp));
            Ep();
        }
    }

    /**
     * Parses a primary: a parenthesised expression, number, variable, constant or function call. A
     * parenthesised group pushes an opening node before its contents and two closing nodes after
     * them, and buildTree is expected to consume these markers in that order.
     */
    private void F()
    throws FormulaParseException {
        switch (tokenType) {
            case TOKEN_LPAREN:
                eqnStackPush(new FormulaTreeNode(FormulaTreeNode.LPAREN,
                        realToken));

                getNextToken();

                A();

                if (tokenType != TOKEN_RPAREN) {
                    throwError(MSG_RIGHT_PAREN_EXPECTED);
                }

                eqnStackPush(new FormulaTreeNode(FormulaTreeNode.RPAREN,
                        realToken));

                eqnStackPush(new FormulaTreeNode(FormulaTreeNode.PAREN,
                        realToken));
                getNextToken();
                break;
            case TOKEN_NUM:
                // The flag set by the lexer for this token is carried into the node, so flagged
                // numbers and variables stay distinguishable in the tree.
                if (isFlagged) {
                    eqnStackPush(new FormulaTreeNode(tokenVal, true,
                            realToken));
                } else {
                    eqnStackPush(new FormulaTreeNode(tokenVal, false,
                            realToken));
                }
                getNextToken();
                break;
            case TOKEN_VAR:
                eqnStackPush(new FormulaTreeNode(token, realToken,
                        isFlagged));
                getNextToken();
                break;
            case TOKEN_PI:
                eqnStackPush(new FormulaTreeNode("PI",
                        FormulaTreeNode.PI, realToken));
                getNextToken();
                break;
            case TOKEN_E:
                eqnStackPush(new FormulaTreeNode("E",
                        FormulaTreeNode.E, realToken));
                getNextToken();
                break;
            case TOKEN_BFUNC:
                {
                    // The name is captured before getNextToken replaces token with '('; the
                    // evaluator knows the built-ins by their lower-case names.
                    String funcName = token.toLowerCase();
                    String origFuncName = token;
                    getNextToken();
                    BF(funcName);
                    eqnStackPush(new FormulaTreeNode(funcName,
                            FormulaTreeNode.BFUNC, origFuncName));
                    break;
                }
            case TOKEN_CFUNC:
                {
                    String funcName = token;
                    String origFuncName = token;
                    // Taken before the arguments, whose own function calls change funcID.
                    FormulaFunction func = customFuncs[funcID];
                    getNextToken();
                    CF(funcName);
                    eqnStackPush(new FormulaTreeNode(funcName,
                            func,
                            origFuncName));
                    break;
                }
            default:
                // Running out of input, or hitting a character the lexer rejected, is reported as
                // an unexpected end. Any other token that cannot start a primary, such as ')' or
                // '*', is named in the message.
                if (tokenType == TOKEN_INVALID
                        || tokenType == TOKEN_NONE) {
                    throwError(MSG_UNEXPECTED_END);
                } else {
                    throwError(msgInvalidToken(token, tokenType),
                            tokenStack.size() - 1);
                }
                break;
        }
    }

    /**
     * Parses the parenthesised argument list of a built-in function and requires exactly the count
     * in numArgs. A missing comma reports the expected count, and a surplus comma before ')' does
     * the same rather than a parenthesis error.
     */
    private void BF(String fName)
    throws FormulaParseException {
        int i;
        // The arguments' own function calls change funcID, so the count is taken first.
        int args = numArgs[funcID];

        if (tokenType != TOKEN_LPAREN) {
            throwError(MSG_LEFT_PAREN_EXPECTED);
        }

        eqnStackPush(new FormulaTreeNode(FormulaTreeNode.LPAREN,
                realToken));

        getNextToken();

        A();

        for (i = 1; i < args; i++) {
            if (tokenType != TOKEN_COMMA) {
                throwError(msgFuncArgs(fName, args));
            }

            getNextToken();

            A();
        }

        if (tokenType != TOKEN_RPAREN) {
            if (tokenType == TOKEN_COMMA) {
                throwError(msgFuncArgs(fName, args));
            }

            throwError(MSG_RIGHT_PAREN_EXPECTED);
        }

        eqnStackPush(new FormulaTreeNode(FormulaTreeNode.RPAREN,
                realToken));

        eqnStackPush(new FormulaTreeNode(FormulaTreeNode.PAREN,
                realToken));

        getNextToken();
    }

    /**
     * The same as BF, but the argument count comes from the registered custom function.
     */
    private void CF(String fName)
    throws FormulaParseException {
        int i;
        // The arguments' own function calls change funcID, so the count is taken first.
        int args = customFuncs[funcID].numArgs;

        if (tokenType != TOKEN_LPAREN) {
            throwError(MSG_LEFT_PAREN_EXPECTED);
        }

        eqnStackPush(new FormulaTreeNode(FormulaTreeNode.LPAREN,
                realToken));

        getNextToken();

        A();

        for (i = 1; i < args; i++) {
            if (tokenType != TOKEN_COMMA) {
                throwError(msgFuncArgs(fName,
                        args));
            }

            getNextToken();

            A();
        }

        if (tokenType != TOKEN_RPAREN) {
            if (tokenType == TOKEN_COMMA) {
                throwError(msgFuncArgs(fName,
                        args));
            }

            throwError(MSG_RIGHT_PAREN_EXPECTED);
        }

        eqnStackPush(new FormulaTreeNode(FormulaTreeNode.RPAREN,
                realToken));

        eqnStackPush(new FormulaTreeNode(FormulaTreeNode.PAREN,
                realToken));

        getNextToken();
    }

    private void eqnStackPush(FormulaTreeNode ftn) {
        eqnStack.add(ftn);
    }

    void dumpState() {
    }

    boolean isSingleLetterVars() {
        return singleLetterVars;
    }

    void setSingleLetterVars(boolean singleLetterVars) {
        this.singleLetterVars = singleLetterVars;
    }

    private String msgInvalidToken(String token, int tokenType) {
        return "Invalid token '" + token + "' (" + tokenType + ").";
    }

    private String msgFuncArgs(String funcName, int numArgs) {
        return (numArgs == 0 || numArgs == 1)
                ? ("Function '" + funcName + "' takes " + numArgs + " parameter.")
                : ("Function '" + funcName + "' takes " + numArgs + " parameters.");
    }

    private String msgInvalidFunction(String funcName) {
        return ("Function '" + funcName + "' is not a known function.");
    }
}
