/*
 * Exercises CHESFEquipmentIdentifier through the EquipmentTypeIdentifier interface with JUnit 3
 * tests that fix how equipment name strings are classified and split into parts. Each test passes
 * literal names to one identifier method and compares the result with an expected EquipmentType,
 * string, collection or VoltageLevel. identifyEquipmentType and the code getters report a rejected
 * name by throwing EquipmentTypeException. In accepting cases the catch calls fail. In rejecting
 * cases fail follows the call, so only a throw lets them pass. setUp builds a new identifier
 * before every test method, so each test starts from a freshly built instance.
 */
package smart.identifier;

import junit.framework.TestCase;

/**
 * JUnit 3 style: a TestCase subclass whose public void test... methods are found by reflection and
 * run one by one, with setUp called before each.
 */
public class CHESFEquipmentTypeIdentifierTests extends TestCase
{
	/**
	 * Typed as the interface, so the tests can only reach methods declared on
	 * EquipmentTypeIdentifier. It is static and therefore shared by every TestCase instance, but
	 * setUp overwrites it before each test method runs.
	 */
	private static EquipmentTypeIdentifier identifier;
	
	
	/**
	 * Runs before every test method. Swapping the class built here points every test at another
	 * implementation at once.
	 */
	protected void setUp() throws Exception
	{
		identifier = new CHESFEquipmentIdentifier();
	}
	

	/**
	 * A substation name is three letters in either case. CGD, ACG, acg, AGL, BGL and CGI pass. Two
	 * letters, any digit, a space, a fourth character or the empty string must throw
	 * EquipmentTypeException.
	 */
	public void testIdentifyEquipmentTypeSubestacao() {
		// Despite the name, regex holds the name under test, not a pattern. It is reassigned
		// before each case, and each try block reads its current value.
		String regex = "CGD";
		try {
			// Accepting case: a thrown EquipmentTypeException lands in the catch and fails the
			// test. A different returned type fails inside assertEquals.
			assertEquals(EquipmentType.SUBESTACAO, identifier.identifyEquipmentType(regex));
		}catch (EquipmentTypeException e){
			fail ("Não deveria ter chegado aqui");
		}
		// ACG and CGD differ in every position, so the check covers letter shape, not one fixed
		// code.
		regex = "ACG";
		try	{
			assertEquals(EquipmentType.SUBESTACAO, identifier.identifyEquipmentType(regex));
		} catch (EquipmentTypeException e) {
			fail ("Não deveria ter chegado aqui");
		}
		// Lower-case input must be accepted, so matching ignores case.
		regex = "acg";
		try	{
			assertEquals(EquipmentType.SUBESTACAO, identifier.identifyEquipmentType(regex));
		} catch (EquipmentTypeException e) {
			fail ("Não deveria ter chegado aqui");
		}
		// AGL and agl, then BGL and bgl, check the same case rule on two more codes.
		regex = "AGL";
		try	{
			assertEquals(EquipmentType.SUBESTACAO, identifier.identifyEquipmentType(regex));
		} catch (EquipmentTypeException e) {
			fail ("Não deveria ter chegado aqui");
		}
		regex = "agl";
		try	{
			assertEquals(EquipmentType.SUBESTACAO, identifier.identifyEquipmentType(regex));
		} catch (EquipmentTypeException e) {
			fail ("Não deveria ter chegado aqui");
		}
		regex = "BGL";
		try	{
			assertEquals(EquipmentType.SUBESTACAO, identifier.identifyEquipmentType(regex));
		} catch (EquipmentTypeException e) {
			fail ("Não deveria ter chegado aqui");
		}
		regex = "bgl";
		try	{
			assertEquals(EquipmentType.SUBESTACAO, identifier.identifyEquipmentType(regex));
		} catch (EquipmentTypeException e) {
			fail ("Não deveria ter chegado aqui");
		}
		// Rejecting case: a throw is swallowed by the empty catch and the test goes on. If
		// SUBESTACAO is returned, fail() runs. If another type is returned, assertEquals fails
		// first. So the case passes only when the call throws.
		regex = "AC";
		try	{
			assertEquals(EquipmentType.SUBESTACAO, identifier.identifyEquipmentType(regex));
			// fail() throws JUnit's AssertionFailedError, which this catch for
			// EquipmentTypeException does not take, so the failure reaches the runner.
			fail ("Não deveria ter chegado aqui");
		} catch (EquipmentTypeException e) {
		}
		// A trailing digit after two letters is rejected, so all three characters must be letters.
		regex = "AC1";
		try	{
			assertEquals(EquipmentType.SUBESTACAO, identifier.identifyEquipmentType(regex));
			fail ("Não deveria ter chegado aqui");
		} catch (EquipmentTypeException e) {
		}
		// The empty string is a rejecting case. It must throw rather than return a type.
		regex = "";
		try	{
			assertEquals(EquipmentType.SUBESTACAO, identifier.identifyEquipmentType(regex));
			fail ("Não deveria ter chegado aqui");
		} catch (EquipmentTypeException e) {
		}
		// An all-digit string of the right length is rejected.
		regex = "123";
		try	{
			assertEquals(EquipmentType.SUBESTACAO, identifier.identifyEquipmentType(regex));
			fail ("Não deveria ter chegado aqui");
		} catch (EquipmentTypeException e) {
		}
		// A digit in the middle, as in A1C, is rejected as well.
		regex = "A1C";
		try	{
			assertEquals(EquipmentType.SUBESTACAO, identifier.identifyEquipmentType(regex));
			fail ("Não deveria ter chegado aqui");
		} catch (EquipmentTypeException e) {
		}
		regex = "AC1";
		try	{
			assertEquals(EquipmentType.SUBESTACAO, identifier.identifyEquipmentType(regex));
			fail ("Não deveria ter chegado aqui");
		} catch (EquipmentTypeException e) {
		}
		// A digit at each end around one letter is rejected.
		regex = "1A3";
		try	{
			assertEquals(EquipmentType.SUBESTACAO, identifier.identifyEquipmentType(regex));
			fail ("Não deveria ter chegado aqui");
		} catch (EquipmentTypeException e) {
		}
		// One extra letter after a valid code is rejected, so the whole string must match, not
		// just a prefix.
		regex = "CGDD";
		try	{
			assertEquals(EquipmentType.SUBESTACAO, identifier.identifyEquipmentType(regex));
			fail ("Não deveria ter chegado aqui");
		} catch (EquipmentTypeException e) {
		}
		// A digit after a valid code is rejected for the same reason.
		regex = "CGD1";
		try	{
			assertEquals(EquipmentType.SUBESTACAO, identifier.identifyEquipmentType(regex));
			fail ("Não deveria ter chegado aqui");
		} catch (EquipmentTypeException e) {
		}
		// A long run of repeated letters fails too. Length is capped at three.
		regex = "CGDDDDD";
		try	{
			assertEquals(EquipmentType.SUBESTACAO, identifier.identifyEquipmentType(regex));
			fail ("Não deveria ter chegado aqui");
		} catch (EquipmentTypeException e) {
		}
		// An inner space breaks the code, and the string is rejected even though it holds three
		// letters.
		regex = "C GD";
		try	{
			assertEquals(EquipmentType.SUBESTACAO, identifier.identifyEquipmentType(regex));
			fail ("Não deveria ter chegado aqui");
		} catch (EquipmentTypeException e) {
		}
		// The three-character string C, space, D is rejected, so the middle position must be a
		// letter too.
		regex = "C D";
		try	{
			assertEquals(EquipmentType.SUBESTACAO, identifier.identifyEquipmentType(regex));
			fail ("Não deveria ter chegado aqui");
		} catch (EquipmentTypeException e) {
		}
		// CGI passes like CGD, while CG1 below fails, so the third character must be a letter.
		regex = "CGI";
		try	{
			assertEquals(EquipmentType.SUBESTACAO, identifier.identifyEquipmentType(regex));
		} catch (EquipmentTypeException e) {
			fail ("Não deveria ter chegado aqui");
		}
		regex = "CG1";
		try	{
			assertEquals(EquipmentType.SUBESTACAO, identifier.identifyEquipmentType(regex));
			fail ("Não deveria ter chegado aqui");
		} catch (EquipmentTypeException e) {
		}
	}
	

	/**
	 * Bus names: a digit pair, B in either case and one sequence character. After that comes,
	 * optionally, a hyphen and either a three-letter code or a single digit. Punctuation anywhere,
	 * a code holding digits or spaces, and a code without the hyphen are rejected.
	 */
	public void testIdentifyEquipmentTypeBarramento(){
		String regex = "01b1-CGD";
		try {
			assertEquals(EquipmentType.BARRAMENTO, identifier.identifyEquipmentType(regex));
		}catch (EquipmentTypeException e){
			fail ("Não deveria ter chegado aqui");
		}
		// Case is ignored in both the type letter and the trailing code, so mixed cgD is accepted.
		regex = "01B1-cgD";
		try {
			assertEquals(EquipmentType.BARRAMENTO, identifier.identifyEquipmentType(regex));
		}catch (EquipmentTypeException e){
			fail ("Não deveria ter chegado aqui");
		}
		// One digit after the hyphen is accepted, unlike the three digits in 01B1-123 below.
		regex = "01B1-1";
		try {
			assertEquals(EquipmentType.BARRAMENTO, identifier.identifyEquipmentType(regex));
		}catch (EquipmentTypeException e){
			fail ("Não deveria ter chegado aqui");
		}
		// The bare name with no suffix is a bus as well.
		regex = "01B1";
		try {
			assertEquals(EquipmentType.BARRAMENTO, identifier.identifyEquipmentType(regex));
		}catch (EquipmentTypeException e){
			fail ("Não deveria ter chegado aqui");
		}
		// A '!' in the second position must throw, so both leading characters must be digits.
		regex = "0!B1";
		try {
			assertEquals(EquipmentType.BARRAMENTO, identifier.identifyEquipmentType(regex));
			fail ("Não deveria ter chegado aqui");
		}catch (EquipmentTypeException e){
		}
		// Punctuation in the sequence position is rejected too.
		regex = "01B!";
		try {
			assertEquals(EquipmentType.BARRAMENTO, identifier.identifyEquipmentType(regex));
			fail ("Não deveria ter chegado aqui");
		}catch (EquipmentTypeException e){
		}
		// This upper-case name is the reference form that the rejecting variants below change one
		// character at a time.
		regex = "01B1-CGD";
		try {
			assertEquals(EquipmentType.BARRAMENTO, identifier.identifyEquipmentType(regex));
		}catch (EquipmentTypeException e){
			fail ("Não deveria ter chegado aqui");
		}
		// A digit inside the three-letter code makes it invalid, so the code must be all letters.
		regex = "01B1-C1D";
		try {
			assertEquals(EquipmentType.BARRAMENTO, identifier.identifyEquipmentType(regex));
			fail ("Não deveria ter chegado aqui");
		}catch (EquipmentTypeException e){
		}
		// A space in place of the first code letter is rejected.
		regex = "01B1- GD";
		try {
			assertEquals(EquipmentType.BARRAMENTO, identifier.identifyEquipmentType(regex));
			fail ("Não deveria ter chegado aqui");
		}catch (EquipmentTypeException e){
		}
		// Three digits after the hyphen are rejected, though a single digit is accepted above.
		regex = "01B1-123";
		try {
			assertEquals(EquipmentType.BARRAMENTO, identifier.identifyEquipmentType(regex));
			fail ("Não deveria ter chegado aqui");
		}catch (EquipmentTypeException e){
		}
		// A digit in the last code position is rejected, as in the first.
		regex = "01B1-CD1";
		try {
			assertEquals(EquipmentType.BARRAMENTO, identifier.identifyEquipmentType(regex));
			fail ("Não deveria ter chegado aqui");
		}catch (EquipmentTypeException e){
		}
		// Without the hyphen the code is not split off and the name is rejected.
		regex = "01B1CGD";
		try {
			assertEquals(EquipmentType.BARRAMENTO, identifier.identifyEquipmentType(regex));
			fail ("Não deveria ter chegado aqui");
		}catch (EquipmentTypeException e){
		}
		// Other digits in the leading pair and sequence still give BARRAMENTO, so the letter B
		// decides the type here.
		regex = "03B4";
		try {
			assertEquals(EquipmentType.BARRAMENTO, identifier.identifyEquipmentType(regex));
		}catch (EquipmentTypeException e){
			fail ("Não deveria ter chegado aqui");
		}
		// 09B9-ACD passes, so 9 is accepted both as the second digit and as the sequence.
		regex = "09B9-ACD";
		try {
			assertEquals(EquipmentType.BARRAMENTO, identifier.identifyEquipmentType(regex));
		}catch (EquipmentTypeException e){
			fail ("Não deveria ter chegado aqui");
		}
		// The letter decides the type: C with a code gives TERMINAL, and G below gives GERADOR,
		// both with the same digit pair and suffix as the bus names.
		regex = "01C1-CGD";
		try {
			assertEquals(EquipmentType.TERMINAL, identifier.identifyEquipmentType(regex));
		}catch (EquipmentTypeException e){
			fail ("Não deveria ter chegado aqui");
		}
		regex = "01b1-CGD";
		try {
			assertEquals(EquipmentType.BARRAMENTO, identifier.identifyEquipmentType(regex));
		}catch (EquipmentTypeException e){
			fail ("Não deveria ter chegado aqui");
		}
		regex = "01B1-cgD";
		try {
			assertEquals(EquipmentType.BARRAMENTO, identifier.identifyEquipmentType(regex));
		}catch (EquipmentTypeException e){
			fail ("Não deveria ter chegado aqui");
		}
		// G with a code gives GERADOR. Case is again ignored.
		regex = "01G1-cgD";
		try {
			assertEquals(EquipmentType.GERADOR, identifier.identifyEquipmentType(regex));
		}catch (EquipmentTypeException e){
			fail ("Não deveria ter chegado aqui");
		}
		// A two-digit sequence, 11, is accepted after G.
		regex = "01G11-cgD";
		try {
			assertEquals(EquipmentType.GERADOR, identifier.identifyEquipmentType(regex));
		}catch (EquipmentTypeException e){
			fail ("Não deveria ter chegado aqui");
		}
		// R is rejected in all four suffix forms. The same R cases recur in the transformer,
		// ground-transformer and link tests with the expected type changed, and every one must
		// throw.
		regex = "01R1-CGD";
		try {
			assertEquals(EquipmentType.BARRAMENTO, identifier.identifyEquipmentType(regex));
			fail ("Não deveria ter chegado aqui");
		}catch (EquipmentTypeException e){
		}
		// A hyphen followed by spaces is rejected like any other code that is not three letters.
		regex = "01R1-   ";
		try {
			assertEquals(EquipmentType.BARRAMENTO, identifier.identifyEquipmentType(regex));
			fail ("Não deveria ter chegado aqui");
		}catch (EquipmentTypeException e){
		}
		// A two-letter code after R is rejected.
		regex = "01R1-CG";
		try {
			assertEquals(EquipmentType.BARRAMENTO, identifier.identifyEquipmentType(regex));
			fail ("Não deveria ter chegado aqui");
		}catch (EquipmentTypeException e){
		}
		// A three-digit code after R is rejected, matching 01B1-123 above.
		regex = "01R1-111";
		try {
			assertEquals(EquipmentType.BARRAMENTO, identifier.identifyEquipmentType(regex));
			fail ("Não deveria ter chegado aqui");
		}catch (EquipmentTypeException e){
		}

	}
	

	/**
	 * Transformer names use T after the digit pair, in either case, with the same optional
	 * three-letter suffix and the same rejected shapes as bus names.
	 */
	public void testIdentifyEquipmentTypeTrafo(){
		String regex = "01T1";
		try {
			assertEquals(EquipmentType.TRANSFORMADOR, identifier.identifyEquipmentType(regex));
		}catch (EquipmentTypeException e){
			fail ("Não deveria ter chegado aqui");
		}
		// 9 in the second digit still gives a transformer.
		regex = "09T1";
		try {
			assertEquals(EquipmentType.TRANSFORMADOR, identifier.identifyEquipmentType(regex));
		}catch (EquipmentTypeException e){
			fail ("Não deveria ter chegado aqui");
		}
		// A different sequence digit keeps the type, so it does not change the result.
		regex = "01T3";
		try {
			assertEquals(EquipmentType.TRANSFORMADOR, identifier.identifyEquipmentType(regex));
		}catch (EquipmentTypeException e){
			fail ("Não deveria ter chegado aqui");
		}
		// A '!' in the digit pair or the sequence throws, as for buses.
		regex = "0!T1";
		try {
			assertEquals(EquipmentType.TRANSFORMADOR, identifier.identifyEquipmentType(regex));
			fail ("Não deveria ter chegado aqui");
		}catch (EquipmentTypeException e){
		}
		regex = "01T!";
		try {
			assertEquals(EquipmentType.TRANSFORMADOR, identifier.identifyEquipmentType(regex));
			fail ("Não deveria ter chegado aqui");
		}catch (EquipmentTypeException e){
		}
		// One three-letter code after the hyphen keeps TRANSFORMADOR. Two-part suffixes are
		// covered in the winding test.
		regex = "01T1-CGD";
		try {
			assertEquals(EquipmentType.TRANSFORMADOR, identifier.identifyEquipmentType(regex));
		}catch (EquipmentTypeException e){
			fail ("Não deveria ter chegado aqui");
		}
		// These rejecting cases mirror the bus test: digit or space in the code, digits as the
		// code, or no hyphen.
		regex = "01T1-C1D";
		try {
			assertEquals(EquipmentType.TRANSFORMADOR, identifier.identifyEquipmentType(regex));
			fail ("Não deveria ter chegado aqui");
		}catch (EquipmentTypeException e){
		}
		regex = "01T1- GD";
		try {
			assertEquals(EquipmentType.TRANSFORMADOR, identifier.identifyEquipmentType(regex));
			fail ("Não deveria ter chegado aqui");
		}catch (EquipmentTypeException e){
		}
		regex = "01T1-123";
		try {
			assertEquals(EquipmentType.TRANSFORMADOR, identifier.identifyEquipmentType(regex));
			fail ("Não deveria ter chegado aqui");
		}catch (EquipmentTypeException e){
		}
		regex = "01T1-CD1";
		try {
			assertEquals(EquipmentType.TRANSFORMADOR, identifier.identifyEquipmentType(regex));
			fail ("Não deveria ter chegado aqui");
		}catch (EquipmentTypeException e){
		}
		regex = "01T1CGD";
		try {
			assertEquals(EquipmentType.TRANSFORMADOR, identifier.identifyEquipmentType(regex));
			fail ("Não deveria ter chegado aqui");
		}catch (EquipmentTypeException e){
		}
		// Other digits give the same result. 03t4, repeated below, checks lower-case T.
		regex = "03T4";
		try {
			assertEquals(EquipmentType.TRANSFORMADOR, identifier.identifyEquipmentType(regex));
		}catch (EquipmentTypeException e){
			fail ("Não deveria ter chegado aqui");
		}
		regex = "03t4";
		try {
			assertEquals(EquipmentType.TRANSFORMADOR, identifier.identifyEquipmentType(regex));
		}catch (EquipmentTypeException e){
			fail ("Não deveria ter chegado aqui");
		}
		regex = "03t4";
		try {
			assertEquals(EquipmentType.TRANSFORMADOR, identifier.identifyEquipmentType(regex));
		}catch (EquipmentTypeException e){
			fail ("Não deveria ter chegado aqui");
		}
		// Cross-checks inside the transformer test show that C with a code stays TERMINAL and B
		// stays BARRAMENTO, so the T rule does not catch other letters.
		regex = "01C1-CGD";
		try {
			assertEquals(EquipmentType.TERMINAL, identifier.identifyEquipmentType(regex));
		}catch (EquipmentTypeException e){
			fail ("Não deveria ter chegado aqui");
		}
		regex = "01B1-CGD";
		try {
			assertEquals(EquipmentType.BARRAMENTO, identifier.identifyEquipmentType(regex));
		}catch (EquipmentTypeException e){
			fail ("Não deveria ter chegado aqui");
		}
		regex = "01b1-CGD";
		try {
			assertEquals(EquipmentType.BARRAMENTO, identifier.identifyEquipmentType(regex));
		}catch (EquipmentTypeException e){
			fail ("Não deveria ter chegado aqui");
		}
		regex = "01B1-cgD";
		try {
			assertEquals(EquipmentType.BARRAMENTO, identifier.identifyEquipmentType(regex));
		}catch (EquipmentTypeException e){
			fail ("Não deveria ter chegado aqui");
		}
		// R names are rejected here as well, whatever type is expected.
		regex = "01R1-CGD";
		try {
			assertEquals(EquipmentType.TRANSFORMADOR, identifier.identifyEquipmentType(regex));
			fail ("Não deveria ter chegado aqui");
		}catch (EquipmentTypeException e){
		}
		regex = "01R1-   ";
		try {
			assertEquals(EquipmentType.TRANSFORMADOR, identifier.identifyEquipmentType(regex));
			fail ("Não deveria ter chegado aqui");
		}catch (EquipmentTypeException e){
		}
		regex = "01R1-CG";
		try {
			assertEquals(EquipmentType.TRANSFORMADOR, identifier.identifyEquipmentType(regex));
			fail ("Não deveria ter chegado aqui");
		}catch (EquipmentTypeException e){
		}
		regex = "01R1-111";
		try {
			assertEquals(EquipmentType.TRANSFORMADOR, identifier.identifyEquipmentType(regex));
			fail ("Não deveria ter chegado aqui");
		}catch (EquipmentTypeException e){
		}
	}
	

	/**
	 * Two hyphenated parts after a transformer name, a three-letter code and then PRIM, SEC or
	 * TERC, give ENROLAMENTO instead of TRANSFORMADOR. This test has no rejecting case.
	 */
	public void testIdentifyEquipmentTypeEnrolamento(){
		String regex = "01T1-MRI-PRIM";
		try {
			assertEquals(EquipmentType.ENROLAMENTO, identifier.identifyEquipmentType(regex));
		}catch (EquipmentTypeException e){
			fail ("Não deveria ter chegado aqui");
		}
		// A different digit pair and code with SEC still give a winding.
		regex = "09T1-REC-SEC";
		try {
			assertEquals(EquipmentType.ENROLAMENTO, identifier.identifyEquipmentType(regex));
		}catch (EquipmentTypeException e){
			fail ("Não deveria ter chegado aqui");
		}
		// TERC is accepted as the third winding word alongside PRIM and SEC.
		regex = "01T3-MLG-TERC";
		try {
			assertEquals(EquipmentType.ENROLAMENTO, identifier.identifyEquipmentType(regex));
		}catch (EquipmentTypeException e){
			fail ("Não deveria ter chegado aqui");
		}
	}
	

	/**
	 * A after the digit pair gives TRAFO_TERRA, with the same accepted and rejected shapes as
	 * transformers.
	 */
	public void testIdentifyEquipmentTypeTrafoTerra(){
		String regex = "01A1";
		try {
			assertEquals(EquipmentType.TRAFO_TERRA, identifier.identifyEquipmentType(regex));
		}catch (EquipmentTypeException e){
			fail ("Não deveria ter chegado aqui");
		}
		regex = "09A1";
		try {
			assertEquals(EquipmentType.TRAFO_TERRA, identifier.identifyEquipmentType(regex));
		}catch (EquipmentTypeException e){
			fail ("Não deveria ter chegado aqui");
		}
		regex = "01A3";
		try {
			assertEquals(EquipmentType.TRAFO_TERRA, identifier.identifyEquipmentType(regex));
		}catch (EquipmentTypeException e){
			fail ("Não deveria ter chegado aqui");
		}
		// Punctuation in the digit pair or sequence throws, exactly as with T.
		regex = "0!A1";
		try {
			assertEquals(EquipmentType.TRAFO_TERRA, identifier.identifyEquipmentType(regex));
			fail ("Não deveria ter chegado aqui");
		}catch (EquipmentTypeException e){
		}
		regex = "01A!";
		try {
			assertEquals(EquipmentType.TRAFO_TERRA, identifier.identifyEquipmentType(regex));
			fail ("Não deveria ter chegado aqui");
		}catch (EquipmentTypeException e){
		}
		// One code after the hyphen keeps TRAFO_TERRA.
		regex = "01A1-CGD";
		try {
			assertEquals(EquipmentType.TRAFO_TERRA, identifier.identifyEquipmentType(regex));
		}catch (EquipmentTypeException e){
			fail ("Não deveria ter chegado aqui");
		}
		// Code containing a digit, a space, digits only, or no hyphen: all rejected.
		regex = "01A1-C1D";
		try {
			assertEquals(EquipmentType.TRAFO_TERRA, identifier.identifyEquipmentType(regex));
			fail ("Não deveria ter chegado aqui");
		}catch (EquipmentTypeException e){
		}
		regex = "01A1- GD";
		try {
			assertEquals(EquipmentType.TRAFO_TERRA, identifier.identifyEquipmentType(regex));
			fail ("Não deveria ter chegado aqui");
		}catch (EquipmentTypeException e){
		}
		regex = "01A1-123";
		try {
			assertEquals(EquipmentType.TRAFO_TERRA, identifier.identifyEquipmentType(regex));
			fail ("Não deveria ter chegado aqui");
		}catch (EquipmentTypeException e){
		}
		regex = "01A1-CD1";
		try {
			assertEquals(EquipmentType.TRAFO_TERRA, identifier.identifyEquipmentType(regex));
			fail ("Não deveria ter chegado aqui");
		}catch (EquipmentTypeException e){
		}
		regex = "01A1CGD";
		try {
			assertEquals(EquipmentType.TRAFO_TERRA, identifier.identifyEquipmentType(regex));
			fail ("Não deveria ter chegado aqui");
		}catch (EquipmentTypeException e){
		}
		// Different digits and lower-case a below still give TRAFO_TERRA.
		regex = "03A4";
		try {
			assertEquals(EquipmentType.TRAFO_TERRA, identifier.identifyEquipmentType(regex));
		}catch (EquipmentTypeException e){
			fail ("Não deveria ter chegado aqui");
		}
		regex = "03a4";
		try {
			assertEquals(EquipmentType.TRAFO_TERRA, identifier.identifyEquipmentType(regex));
		}catch (EquipmentTypeException e){
			fail ("Não deveria ter chegado aqui");
		}
		regex = "03a4";
		try {
			assertEquals(EquipmentType.TRAFO_TERRA, identifier.identifyEquipmentType(regex));
		}catch (EquipmentTypeException e){
			fail ("Não deveria ter chegado aqui");
		}
		// 9 in both the second digit and the sequence is accepted with a code.
		regex = "09A9-ACD";
		try {
			assertEquals(EquipmentType.TRAFO_TERRA, identifier.identifyEquipmentType(regex));
		}catch (EquipmentTypeException e){
			fail ("Não deveria ter chegado aqui");
		}
		regex = "01R1-CGD";
		try {
			// The call runs once before the assertion to print its result. If it throws, nothing
			// is printed and the catch swallows it as in the other rejecting cases, so output
			// appears only when the call returns.
			System.out.println(identifier.identifyEquipmentType(regex));
			assertEquals(EquipmentType.TRAFO_TERRA, identifier.identifyEquipmentType(regex));
			fail ("Não deveria ter chegado aqui");
		}catch (EquipmentTypeException e){
		}
		// Spaces, a two-letter code and digits after R are rejected, as in the earlier tests.
		regex = "01R1-   ";
		try {
			assertEquals(EquipmentType.TRAFO_TERRA, identifier.identifyEquipmentType(regex));
			fail ("Não deveria ter chegado aqui");
		}catch (EquipmentTypeException e){
		}
		regex = "01R1-CG";
		try {
			assertEquals(EquipmentType.TRAFO_TERRA, identifier.identifyEquipmentType(regex));
			fail ("Não deveria ter chegado aqui");
		}catch (EquipmentTypeException e){
		}
		regex = "01R1-111";
		try {
			assertEquals(EquipmentType.TRAFO_TERRA, identifier.identifyEquipmentType(regex));
			fail ("Não deveria ter chegado aqui");
		}catch (EquipmentTypeException e){
		}
	}
	

	/**
	 * Each letter in letras gives LT when bare or when two codes are joined by '/', and TERMINAL
	 * with one code. A, Z variants and H are checked one by one further down.
	 */
	public void testIdentifyEquipmentTypeLT(){

		// Sixteen type letters. Each is placed between "01" and a suffix: i = 0 gives 01C1, then
		// 01C1-ACG, then 01C1-ACG/CGD in the next two loops.
		String letras = "CFIJLMNOPSUVXZWY";
		// One try wraps the whole loop, so the first throw ends the loop and fails without naming
		// the letter. A failing assertEquals shows the two types but not the letter either.
		try {
			for (int i = 0; i<letras.length(); i++){
				// String.valueOf turns the char into a String before concatenation. Adding a char
				// straight to a String would also work here because "01" comes first.
				String regex = "01" + String.valueOf(letras.charAt(i)) + "1";
				assertEquals(EquipmentType.LT, identifier.identifyEquipmentType(regex));
			}
		}catch (EquipmentTypeException e){
			fail ("Não deveria ter chegado aqui");
		}
		try {
			for (int i = 0; i<letras.length(); i++){
				// With exactly one code after the hyphen these letters give TERMINAL, not LT.
				String regex = "01" + String.valueOf(letras.charAt(i)) + "1-ACG";
				assertEquals(EquipmentType.TERMINAL, identifier.identifyEquipmentType(regex));
			}
		}catch (EquipmentTypeException e){
			fail ("Não deveria ter chegado aqui");
		}
		try {
			for (int i = 0; i<letras.length(); i++){
				// Two codes separated by '/' give LT again for every letter.
				String regex = "01" + String.valueOf(letras.charAt(i)) + "1-ACG/CGD";
				assertEquals(EquipmentType.LT, identifier.identifyEquipmentType(regex));
			}
		}catch (EquipmentTypeException e){
			fail ("Não deveria ter chegado aqui");
		}	
		// A is not in letras: bare A stays TRAFO_TERRA.
		String regex = "01A1";
		try {
			assertEquals(EquipmentType.TRAFO_TERRA, identifier.identifyEquipmentType(regex));
		}catch (EquipmentTypeException e){
			fail ("Não deveria ter chegado aqui");
		}
		// One code keeps A as TRAFO_TERRA, and the two-code form below is rejected instead of
		// turning into LT.
		regex = "01A1-ACG";
		try {
			assertEquals(EquipmentType.TRAFO_TERRA, identifier.identifyEquipmentType(regex));
		}catch (EquipmentTypeException e){
			fail ("Não deveria ter chegado aqui");
		}
		// A with two codes throws, while Z with the same suffix below returns LT.
		regex = "01A1-ADL/CGD";
		try {
			assertEquals(EquipmentType.LT, identifier.identifyEquipmentType(regex));
			fail ("Não deveria ter chegado aqui");
		}catch (EquipmentTypeException e){
		}
		// A letter as the sequence after A is rejected, and so are its one-code and two-code
		// variants.
		regex = "01AI";
		try {
			assertEquals(EquipmentType.TRAFO_TERRA, identifier.identifyEquipmentType(regex));
			fail ("Não deveria ter chegado aqui");
		}catch (EquipmentTypeException e){
		}
		// CDG here has letters only, so the rejection comes from the letter sequence I, not from
		// the code.
		regex = "01AI-CDG";
		try {
			assertEquals(EquipmentType.TRAFO_TERRA, identifier.identifyEquipmentType(regex));
			fail ("Não deveria ter chegado aqui");
		}catch (EquipmentTypeException e){
		}
		regex = "01AI-CGD/AGL";
		try {
			assertEquals(EquipmentType.LT, identifier.identifyEquipmentType(regex));
			fail ("Não deveria ter chegado aqui");
		}catch (EquipmentTypeException e){
		}
		// Other digits with A give TRAFO_TERRA, as the ground-transformer test showed.
		regex = "09A1";
		try {
			assertEquals(EquipmentType.TRAFO_TERRA, identifier.identifyEquipmentType(regex));
		}catch (EquipmentTypeException e){
			fail ("Não deveria ter chegado aqui");
		}
		regex = "01A7";
		try {
			assertEquals(EquipmentType.TRAFO_TERRA, identifier.identifyEquipmentType(regex));
		}catch (EquipmentTypeException e){
			fail ("Não deveria ter chegado aqui");
		}
		// Z is in letras and follows the LT pattern: bare gives LT, one code gives TERMINAL, two
		// codes give LT.
		regex = "01Z1";
		try {
			assertEquals(EquipmentType.LT, identifier.identifyEquipmentType(regex));
		}catch (EquipmentTypeException e){
			fail ("Não deveria ter chegado aqui");
		}
		regex = "01Z1-ACG";
		try {
			assertEquals(EquipmentType.TERMINAL, identifier.identifyEquipmentType(regex));
		}catch (EquipmentTypeException e){
			fail ("Não deveria ter chegado aqui");
		}
		regex = "01Z1-ADL/CGD";
		try {
			assertEquals(EquipmentType.LT, identifier.identifyEquipmentType(regex));
		}catch (EquipmentTypeException e){
			fail ("Não deveria ter chegado aqui");
		}
		// A letter as the sequence after Z is rejected in all three forms. After A and Z the
		// sequence must be a digit, though B accepts A and P elsewhere.
		regex = "01ZI";
		try {
			assertEquals(EquipmentType.LT, identifier.identifyEquipmentType(regex));
			fail ("Não deveria ter chegado aqui");
		}catch (EquipmentTypeException e){
		}
		regex = "01ZI-CDG";
		try {
			assertEquals(EquipmentType.TERMINAL, identifier.identifyEquipmentType(regex));
			fail ("Não deveria ter chegado aqui");
		}catch (EquipmentTypeException e){
		}
		regex = "01ZI-CGD/AGL";
		try {
			assertEquals(EquipmentType.LT, identifier.identifyEquipmentType(regex));
			fail ("Não deveria ter chegado aqui");
		}catch (EquipmentTypeException e){
		}
		// The digit pair and the sequence digit can change without changing LT.
		regex = "09Z1";
		try {
			assertEquals(EquipmentType.LT, identifier.identifyEquipmentType(regex));
		}catch (EquipmentTypeException e){
			fail ("Não deveria ter chegado aqui");
		}
		regex = "01Z7";
		try {
			assertEquals(EquipmentType.LT, identifier.identifyEquipmentType(regex));
		}catch (EquipmentTypeException e){
			fail ("Não deveria ter chegado aqui");
		}
		// A missing sequence character is rejected.
		regex = "01A";
		try {
			assertEquals(EquipmentType.LT, identifier.identifyEquipmentType(regex));
			fail ("Não deveria ter chegado aqui");
		}catch (EquipmentTypeException e){
		}
		// A code joined without a hyphen and two codes without '/' are rejected.
		regex = "01A1ACG";
		try {
			assertEquals(EquipmentType.LT, identifier.identifyEquipmentType(regex));
			fail ("Não deveria ter chegado aqui");
		}catch (EquipmentTypeException e){
		}
		regex = "01T1-ADLCGD";
		try {
			assertEquals(EquipmentType.LT, identifier.identifyEquipmentType(regex));
			fail ("Não deveria ter chegado aqui");
		}catch (EquipmentTypeException e){
		}
		// 01AI is rejected again, here with LT expected. Only the throw matters, not the expected
		// type.
		regex = "01AI";
		try {
			assertEquals(EquipmentType.LT, identifier.identifyEquipmentType(regex));
			fail ("Não deveria ter chegado aqui");
		}catch (EquipmentTypeException e){
		}
		// A digit in the code is rejected. 01TI/CGD-AGL has the '/' and '-' in the wrong order and
		// must throw too.
		regex = "01TI-1DG";
		try {
			assertEquals(EquipmentType.LT, identifier.identifyEquipmentType(regex));
			fail ("Não deveria ter chegado aqui");
		}catch (EquipmentTypeException e){
		}
		regex = "01TI/CGD-AGL";
		try {
			assertEquals(EquipmentType.LT, identifier.identifyEquipmentType(regex));
			fail ("Não deveria ter chegado aqui");
		}catch (EquipmentTypeException e){
		}
		// H is not in letras and gives BANCO_DE_CAPACITOR, not LT.
		regex = "09H1";
		try {
			assertEquals(EquipmentType.BANCO_DE_CAPACITOR, identifier.identifyEquipmentType(regex));
		}catch (EquipmentTypeException e){
			fail ("Não deveria ter chegado aqui");
		}
	}
	
	
	/**
	 * E after the digit pair gives REATOR. Exactly two leading digits are required, and the suffix
	 * needs exactly one hyphen.
	 */
	public void testIdentifyEquipmentTypeReator() {
		String regex = "01E1";
		try {
			assertEquals(EquipmentType.REATOR, identifier.identifyEquipmentType(regex));
		}catch (EquipmentTypeException e){
			fail ("Não deveria ter chegado aqui");
		}
		// 09E1 and lower-case 09e1 below both give REATOR.
		regex = "09E1";
		try {
			assertEquals(EquipmentType.REATOR, identifier.identifyEquipmentType(regex));
		}catch (EquipmentTypeException e){
			fail ("Não deveria ter chegado aqui");
		}
		regex = "09e1";
		try {
			assertEquals(EquipmentType.REATOR, identifier.identifyEquipmentType(regex));
		}catch (EquipmentTypeException e){
			fail ("Não deveria ter chegado aqui");
		}
		regex = "09E2";
		try {
			assertEquals(EquipmentType.REATOR, identifier.identifyEquipmentType(regex));
		}catch (EquipmentTypeException e){
			fail ("Não deveria ter chegado aqui");
		}
		regex = "02E2";
		try {
			assertEquals(EquipmentType.REATOR, identifier.identifyEquipmentType(regex));
		}catch (EquipmentTypeException e){
			fail ("Não deveria ter chegado aqui");
		}
		regex = "03E2";
		try {
			assertEquals(EquipmentType.REATOR, identifier.identifyEquipmentType(regex));
		}catch (EquipmentTypeException e){
			fail ("Não deveria ter chegado aqui");
		}
		// Three leading digits are rejected even though they end in a valid E2.
		regex = "093E2";
		try {
			assertEquals(EquipmentType.REATOR, identifier.identifyEquipmentType(regex));
			fail ("Não deveria ter chegado aqui");
		}catch (EquipmentTypeException e){
		}
		// CGF is accepted as a code like CGD. Only the shape of the code matters here.
		regex = "09E2-CGF";
		try {
			assertEquals(EquipmentType.REATOR, identifier.identifyEquipmentType(regex));
		}catch (EquipmentTypeException e){
			fail ("Não deveria ter chegado aqui");
		}
		regex = "09E2-CGD";
		try {
			assertEquals(EquipmentType.REATOR, identifier.identifyEquipmentType(regex));
		}catch (EquipmentTypeException e){
			fail ("Não deveria ter chegado aqui");
		}
		// A code joined without the hyphen throws, and so does the doubled hyphen below.
		regex = "09E2CDG";
		try {
			assertEquals(EquipmentType.REATOR, identifier.identifyEquipmentType(regex));
			fail ("Não deveria ter chegado aqui");
		}catch (EquipmentTypeException e){
		}
		regex = "09E2--CDG";
		try {
			assertEquals(EquipmentType.REATOR, identifier.identifyEquipmentType(regex));
			fail ("Não deveria ter chegado aqui");
		}catch (EquipmentTypeException e){
		}
		// The letter in the second position breaks the digit pair, so 0E92 is rejected.
		regex = "0E92";
		try {
			assertEquals(EquipmentType.REATOR, identifier.identifyEquipmentType(regex));
			fail ("Não deveria ter chegado aqui");
		}catch (EquipmentTypeException e){
		}
	}
	
	
	/**
	 * K gives COMPENSADOR_SINCRONO. A leading 9, a third leading digit, a single leading digit, a
	 * code holding a digit, or a code without the hyphen are all rejected.
	 */
	public void testIdentifyEquipmentTypeCompensadorSincrono () {
		String regex = "01K1";
		try {
			assertEquals(EquipmentType.COMPENSADOR_SINCRONO, identifier.identifyEquipmentType(regex));
		}catch (EquipmentTypeException e){
			fail ("Não deveria ter chegado aqui");
		}
		regex = "01K2";
		try {
			assertEquals(EquipmentType.COMPENSADOR_SINCRONO, identifier.identifyEquipmentType(regex));
		}catch (EquipmentTypeException e){
			fail ("Não deveria ter chegado aqui");
		}
		// Lower-case k is accepted, like the other letters.
		regex = "01k1";
		try {
			assertEquals(EquipmentType.COMPENSADOR_SINCRONO, identifier.identifyEquipmentType(regex));
		}catch (EquipmentTypeException e){
			fail ("Não deveria ter chegado aqui");
		}
		regex = "09K1";
		try {
			assertEquals(EquipmentType.COMPENSADOR_SINCRONO, identifier.identifyEquipmentType(regex));
		}catch (EquipmentTypeException e){
			fail ("Não deveria ter chegado aqui");
		}
		// A third digit before K is rejected even though 09K1 passes.
		regex = "091K1";
		try {
			assertEquals(EquipmentType.COMPENSADOR_SINCRONO, identifier.identifyEquipmentType(regex));
			fail ("Não deveria ter chegado aqui");
		}catch (EquipmentTypeException e){
		}
		// 91K1 has two digits and still fails, so 9 is not accepted first, while 09K1 shows it is
		// accepted second.
		regex = "91K1";
		try {
			assertEquals(EquipmentType.COMPENSADOR_SINCRONO, identifier.identifyEquipmentType(regex));
			fail ("Não deveria ter chegado aqui");
		}catch (EquipmentTypeException e){
		}
		// A81 holds a digit, so the suffix is rejected.
		regex = "01K1-A81";
		try {
			assertEquals(EquipmentType.COMPENSADOR_SINCRONO, identifier.identifyEquipmentType(regex));
			fail ("Não deveria ter chegado aqui");
		}catch (EquipmentTypeException e){
		}
		regex = "01K1-CGD";
		try {
			assertEquals(EquipmentType.COMPENSADOR_SINCRONO, identifier.identifyEquipmentType(regex));
		}catch (EquipmentTypeException e){
			fail ("Não deveria ter chegado aqui");
		}
		// A lower-case code is accepted after the hyphen.
		regex = "01K1-cgd";
		try {
			assertEquals(EquipmentType.COMPENSADOR_SINCRONO, identifier.identifyEquipmentType(regex));
		}catch (EquipmentTypeException e){
			fail ("Não deveria ter chegado aqui");
		}
		// Without the hyphen the lower-case code is rejected.
		regex = "01K1cgd";
		try {
			assertEquals(EquipmentType.COMPENSADOR_SINCRONO, identifier.identifyEquipmentType(regex));
			fail ("Não deveria ter chegado aqui");
		}catch (EquipmentTypeException e){
		}
		// One leading digit is rejected even with a valid code.
		regex = "1K1-cdg";
		try {
			assertEquals(EquipmentType.COMPENSADOR_SINCRONO, identifier.identifyEquipmentType(regex));
			fail ("Não deveria ter chegado aqui");
		}catch (EquipmentTypeException e){
		}
		// Leading 9 with a code is rejected too.
		regex = "91K1-cdg";
		try {
			assertEquals(EquipmentType.COMPENSADOR_SINCRONO, identifier.identifyEquipmentType(regex));
			fail ("Não deveria ter chegado aqui");
		}catch (EquipmentTypeException e){
		}
	}
	
	
	/**
	 * Q gives COMPENSADOR_ESTATICO with the same accepted and rejected shapes as the K test.
	 */
	public void testIdentifyEquipmentTypeCompensandoEstatico () {
		String regex = "01Q1";
		try {
			assertEquals(EquipmentType.COMPENSADOR_ESTATICO, identifier.identifyEquipmentType(regex));
		}catch (EquipmentTypeException e){
			fail ("Não deveria ter chegado aqui");
		}
		// Lower-case q with another sequence digit is accepted.
		regex = "01q2";
		try {
			assertEquals(EquipmentType.COMPENSADOR_ESTATICO, identifier.identifyEquipmentType(regex));
		}catch (EquipmentTypeException e){
			fail ("Não deveria ter chegado aqui");
		}
		regex = "01Q1";
		try {
			assertEquals(EquipmentType.COMPENSADOR_ESTATICO, identifier.identifyEquipmentType(regex));
		}catch (EquipmentTypeException e){
			fail ("Não deveria ter chegado aqui");
		}
		regex = "09q1";
		try {
			assertEquals(EquipmentType.COMPENSADOR_ESTATICO, identifier.identifyEquipmentType(regex));
		}catch (EquipmentTypeException e){
			fail ("Não deveria ter chegado aqui");
		}
		// Extra or misplaced leading digits throw, as in the K test.
		regex = "091Q1";
		try {
			assertEquals(EquipmentType.COMPENSADOR_ESTATICO, identifier.identifyEquipmentType(regex));
			fail ("Não deveria ter chegado aqui");
		}catch (EquipmentTypeException e){
		}
		regex = "91Q1";
		try {
			assertEquals(EquipmentType.COMPENSADOR_ESTATICO, identifier.identifyEquipmentType(regex));
			fail ("Não deveria ter chegado aqui");
		}catch (EquipmentTypeException e){
		}
		// A digit in the code, and a code without the hyphen below, are rejected.
		regex = "01Q1-A81";
		try {
			assertEquals(EquipmentType.COMPENSADOR_ESTATICO, identifier.identifyEquipmentType(regex));
			fail ("Não deveria ter chegado aqui");
		}catch (EquipmentTypeException e){
		}
		regex = "01Q1-CGD";
		try {
			assertEquals(EquipmentType.COMPENSADOR_ESTATICO, identifier.identifyEquipmentType(regex));
		}catch (EquipmentTypeException e){
			fail ("Não deveria ter chegado aqui");
		}
		regex = "01q1-cgd";
		try {
			assertEquals(EquipmentType.COMPENSADOR_ESTATICO, identifier.identifyEquipmentType(regex));
		}catch (EquipmentTypeException e){
			fail ("Não deveria ter chegado aqui");
		}
		regex = "01Q1cgd";
		try {
			assertEquals(EquipmentType.COMPENSADOR_ESTATICO, identifier.identifyEquipmentType(regex));
			fail ("Não deveria ter chegado aqui");
		}catch (EquipmentTypeException e){
		}
		// One leading digit, or a leading 9, throws even with a hyphenated code.
		regex = "1Q1-cdg";
		try {
			assertEquals(EquipmentType.COMPENSADOR_ESTATICO, identifier.identifyEquipmentType(regex));
			fail ("Não deveria ter chegado aqui");
		}catch (EquipmentTypeException e){
		}
		regex = "91Q1-cdg";
		try {
			assertEquals(EquipmentType.COMPENSADOR_ESTATICO, identifier.identifyEquipmentType(regex));
			fail ("Não deveria ter chegado aqui");
		}catch (EquipmentTypeException e){
		}
	}
	
	
	/**
	 * H gives BANCO_DE_CAPACITOR, again with the same shapes as the K test.
	 */
	public void testIdentifyEquipmentTypeBancoDeCapacitor () {
		String regex = "01H1";
		try {
			assertEquals(EquipmentType.BANCO_DE_CAPACITOR, identifier.identifyEquipmentType(regex));
		}catch (EquipmentTypeException e){
			fail ("Não deveria ter chegado aqui");
		}
		// Lower-case h is accepted.
		regex = "01h2";
		try {
			assertEquals(EquipmentType.BANCO_DE_CAPACITOR, identifier.identifyEquipmentType(regex));
		}catch (EquipmentTypeException e){
			fail ("Não deveria ter chegado aqui");
		}
		regex = "01H1";
		try {
			assertEquals(EquipmentType.BANCO_DE_CAPACITOR, identifier.identifyEquipmentType(regex));
		}catch (EquipmentTypeException e){
			fail ("Não deveria ter chegado aqui");
		}
		regex = "09h1";
		try {
			assertEquals(EquipmentType.BANCO_DE_CAPACITOR, identifier.identifyEquipmentType(regex));
		}catch (EquipmentTypeException e){
			fail ("Não deveria ter chegado aqui");
		}
		// Three leading digits, or a leading 9 below, are rejected.
		regex = "091H1";
		try {
			assertEquals(EquipmentType.BANCO_DE_CAPACITOR, identifier.identifyEquipmentType(regex));
			fail ("Não deveria ter chegado aqui");
		}catch (EquipmentTypeException e){
		}
		regex = "91H1";
		try {
			assertEquals(EquipmentType.BANCO_DE_CAPACITOR, identifier.identifyEquipmentType(regex));
			fail ("Não deveria ter chegado aqui");
		}catch (EquipmentTypeException e){
		}
		// A81 holds a digit and is rejected, although 01H1 alone is valid.
		regex = "01H1-A81";
		try {
			assertEquals(EquipmentType.BANCO_DE_CAPACITOR, identifier.identifyEquipmentType(regex));
			fail ("Não deveria ter chegado aqui");
		}catch (EquipmentTypeException e){
		}
		regex = "01H1-CGD";
		try {
			assertEquals(EquipmentType.BANCO_DE_CAPACITOR, identifier.identifyEquipmentType(regex));
		}catch (EquipmentTypeException e){
			fail ("Não deveria ter chegado aqui");
		}
		// A fully lower-case name and code pass.
		regex = "01h1-cgd";
		try {
			assertEquals(EquipmentType.BANCO_DE_CAPACITOR, identifier.identifyEquipmentType(regex));
		}catch (EquipmentTypeException e){
			fail ("Não deveria ter chegado aqui");
		}
		// A code without the hyphen, one leading digit, and a leading 9 all throw.
		regex = "01H1cgd";
		try {
			assertEquals(EquipmentType.BANCO_DE_CAPACITOR, identifier.identifyEquipmentType(regex));
			fail ("Não deveria ter chegado aqui");
		}catch (EquipmentTypeException e){
		}
		regex = "1H1-cdg";
		try {
			assertEquals(EquipmentType.BANCO_DE_CAPACITOR, identifier.identifyEquipmentType(regex));
			fail ("Não deveria ter chegado aqui");
		}catch (EquipmentTypeException e){
		}
		regex = "91H1-cdg";
		try {
			assertEquals(EquipmentType.BANCO_DE_CAPACITOR, identifier.identifyEquipmentType(regex));
			fail ("Não deveria ter chegado aqui");
		}catch (EquipmentTypeException e){
		}
	}
	
	
	/**
	 * When the first digit is 1 the result is DISJUNTOR whatever the letter: D, J, T, L, B and C
	 * all give it. The leading digit overrides the letter that decides the type when the first
	 * digit is 0.
	 */
	public void testIdentifyEquipmentTypeDisjuntor () {
		String regex = "12D1";
		try {
			assertEquals(EquipmentType.DISJUNTOR, identifier.identifyEquipmentType(regex));
		}catch (EquipmentTypeException e){
			fail ("Não deveria ter chegado aqui");
		}
		// J gives DISJUNTOR just like D.
		regex = "12J1";
		try {
			assertEquals(EquipmentType.DISJUNTOR, identifier.identifyEquipmentType(regex));
		}catch (EquipmentTypeException e){
			fail ("Não deveria ter chegado aqui");
		}
		// T here does not give TRANSFORMADOR because the first digit is 1.
		regex = "12T4";
		try {
			assertEquals(EquipmentType.DISJUNTOR, identifier.identifyEquipmentType(regex));
		}catch (EquipmentTypeException e){
			fail ("Não deveria ter chegado aqui");
		}
		regex = "14L1";
		try {
			assertEquals(EquipmentType.DISJUNTOR, identifier.identifyEquipmentType(regex));
		}catch (EquipmentTypeException e){
			fail ("Não deveria ter chegado aqui");
		}
		// Three leading digits are rejected whatever type is expected.
		regex = "091H1";
		try {
			assertEquals(EquipmentType.DISJUNTOR, identifier.identifyEquipmentType(regex));
			fail ("Não deveria ter chegado aqui");
		}catch (EquipmentTypeException e){
		}
		regex = "91H1";
		try {
			assertEquals(EquipmentType.DISJUNTOR, identifier.identifyEquipmentType(regex));
			fail ("Não deveria ter chegado aqui");
		}catch (EquipmentTypeException e){
		}
		// These 01H1 variants are shape errors: a digit in the code, a two-letter code, a missing
		// hyphen, a single leading digit and a leading 9.
		regex = "01H1-A81";
		try {
			assertEquals(EquipmentType.DISJUNTOR, identifier.identifyEquipmentType(regex));
			fail ("Não deveria ter chegado aqui");
		}catch (EquipmentTypeException e){
		}
		regex = "01H1-CG";
		try {
			assertEquals(EquipmentType.DISJUNTOR, identifier.identifyEquipmentType(regex));
			fail ("Não deveria ter chegado aqui");
		}catch (EquipmentTypeException e){
		}
		regex = "01H1cgd";
		try {
			assertEquals(EquipmentType.DISJUNTOR, identifier.identifyEquipmentType(regex));
			fail ("Não deveria ter chegado aqui");
		}catch (EquipmentTypeException e){
		}
		regex = "1H1-cdg";
		try {
			assertEquals(EquipmentType.DISJUNTOR, identifier.identifyEquipmentType(regex));
			fail ("Não deveria ter chegado aqui");
		}catch (EquipmentTypeException e){
		}
		regex = "91H1-cdg";
		try {
			assertEquals(EquipmentType.DISJUNTOR, identifier.identifyEquipmentType(regex));
			fail ("Não deveria ter chegado aqui");
		}catch (EquipmentTypeException e){
		}
		// 11B1-CG is accepted with a two-letter code, while 01H1-CG above is rejected, so the
		// suffix rule differs with the first digit.
		regex = "11B1-CG";
		try {
			assertEquals(EquipmentType.DISJUNTOR, identifier.identifyEquipmentType(regex));
		}catch (EquipmentTypeException e){
			fail ("Não deveria ter chegado aqui");
		}
		// 9 in the second digit and the sequence is accepted with a code.
		regex = "19T9-ACD";
		try {
			assertEquals(EquipmentType.DISJUNTOR, identifier.identifyEquipmentType(regex));
		}catch (EquipmentTypeException e){
			fail ("Não deveria ter chegado aqui");
		}
		// C with a code, which gives TERMINAL under a leading 0, gives DISJUNTOR under a leading
		// 1.
		regex = "11C1-CGD";
		try {
			assertEquals(EquipmentType.DISJUNTOR, identifier.identifyEquipmentType(regex));
		}catch (EquipmentTypeException e){
			fail ("Não deveria ter chegado aqui");
		}
	}
	
	
	/**
	 * First digit 2 gives RELIGADOR for any letter, the same way 1 gives DISJUNTOR.
	 */
	public void testIdentifyEquipmentTypeReligador () {
		String regex = "22D1";
		try {
			assertEquals(EquipmentType.RELIGADOR, identifier.identifyEquipmentType(regex));
		}catch (EquipmentTypeException e){
			fail ("Não deveria ter chegado aqui");
		}
		// J, T and L below all give RELIGADOR under a leading 2.
		regex = "22J1";
		try {
			assertEquals(EquipmentType.RELIGADOR, identifier.identifyEquipmentType(regex));
		}catch (EquipmentTypeException e){
			fail ("Não deveria ter chegado aqui");
		}
		regex = "22T4";
		try {
			assertEquals(EquipmentType.RELIGADOR, identifier.identifyEquipmentType(regex));
		}catch (EquipmentTypeException e){
			fail ("Não deveria ter chegado aqui");
		}
		regex = "24L1";
		try {
			assertEquals(EquipmentType.RELIGADOR, identifier.identifyEquipmentType(regex));
		}catch (EquipmentTypeException e){
			fail ("Não deveria ter chegado aqui");
		}
		// Three leading digits still throw even though the first digit is 1.
		regex = "191H1";
		try {
			assertEquals(EquipmentType.RELIGADOR, identifier.identifyEquipmentType(regex));
			fail ("Não deveria ter chegado aqui");
		}catch (EquipmentTypeException e){
		}
		// 21H1 passes as RELIGADOR, while under a leading 0 the letter H would give a capacitor
		// bank.
		regex = "21H1";
		try {
			assertEquals(EquipmentType.RELIGADOR, identifier.identifyEquipmentType(regex));
		}catch (EquipmentTypeException e){
			fail ("Não deveria ter chegado aqui");
		}
		// Names with leading 0 that are malformed are rejected, whatever the expected type.
		regex = "01H1-A81";
		try {
			assertEquals(EquipmentType.RELIGADOR, identifier.identifyEquipmentType(regex));
			fail ("Não deveria ter chegado aqui");
		}catch (EquipmentTypeException e){
		}
		regex = "01H1-CG";
		try {
			assertEquals(EquipmentType.RELIGADOR, identifier.identifyEquipmentType(regex));
			fail ("Não deveria ter chegado aqui");
		}catch (EquipmentTypeException e){
		}
		regex = "01H1cgd";
		try {
			assertEquals(EquipmentType.RELIGADOR, identifier.identifyEquipmentType(regex));
			fail ("Não deveria ter chegado aqui");
		}catch (EquipmentTypeException e){
		}
		regex = "1H1-cdg";
		try {
			assertEquals(EquipmentType.RELIGADOR, identifier.identifyEquipmentType(regex));
			fail ("Não deveria ter chegado aqui");
		}catch (EquipmentTypeException e){
		}
		regex = "91H1-cdg";
		try {
			assertEquals(EquipmentType.RELIGADOR, identifier.identifyEquipmentType(regex));
			fail ("Não deveria ter chegado aqui");
		}catch (EquipmentTypeException e){
		}
		// A two-letter code is accepted with first digit 2, as with 1.
		regex = "21B1-CG";
		try {
			assertEquals(EquipmentType.RELIGADOR, identifier.identifyEquipmentType(regex));
		}catch (EquipmentTypeException e){
			fail ("Não deveria ter chegado aqui");
		}
		// 29T9-ACD gives RELIGADOR, not TRANSFORMADOR.
		regex = "29T9-ACD";
		try {
			assertEquals(EquipmentType.RELIGADOR, identifier.identifyEquipmentType(regex));
		}catch (EquipmentTypeException e){
			fail ("Não deveria ter chegado aqui");
		}
		// C with a code gives RELIGADOR rather than TERMINAL.
		regex = "21C1-CGD";
		try {
			assertEquals(EquipmentType.RELIGADOR, identifier.identifyEquipmentType(regex));
		}catch (EquipmentTypeException e){
			fail ("Não deveria ter chegado aqui");
		}
	}
	
	
	/**
	 * First digit 3 gives CHAVE. These names carry a hyphenated part that starts with a digit, may
	 * end with a letter, and may be followed by a code, as in 31C1-2d-CGD. The sequence may be BA,
	 * BP or two digits.
	 */
	public void testIdentifyEquipmentTypeChave() {
		// Trace: first digit 3, letter D, sequence 1, switch position 8, so CHAVE.
		String regex = "32D1-8";
		try {
			assertEquals(EquipmentType.CHAVE, identifier.identifyEquipmentType(regex));
		}catch (EquipmentTypeException e){
			fail ("Não deveria ter chegado aqui");
		}
		regex = "32J1-4";
		try {
			assertEquals(EquipmentType.CHAVE, identifier.identifyEquipmentType(regex));
		}catch (EquipmentTypeException e){
			fail ("Não deveria ter chegado aqui");
		}
		regex = "32T4-5";
		try {
			assertEquals(EquipmentType.CHAVE, identifier.identifyEquipmentType(regex));
		}catch (EquipmentTypeException e){
			fail ("Não deveria ter chegado aqui");
		}
		// Position 0 is accepted like other digits.
		regex = "34L1-0";
		try {
			assertEquals(EquipmentType.CHAVE, identifier.identifyEquipmentType(regex));
		}catch (EquipmentTypeException e){
			fail ("Não deveria ter chegado aqui");
		}
		// B with sequence 1 or 2 gives CHAVE, not BARRAMENTO, under a leading 3.
		regex = "34B1-0";
		try {
			assertEquals(EquipmentType.CHAVE, identifier.identifyEquipmentType(regex));
		}catch (EquipmentTypeException e){
			fail ("Não deveria ter chegado aqui");
		}
		regex = "34B2-0";
		try {
			assertEquals(EquipmentType.CHAVE, identifier.identifyEquipmentType(regex));
		}catch (EquipmentTypeException e){
			fail ("Não deveria ter chegado aqui");
		}
		// BA and BP are accepted as letter and sequence with a switch position.
		regex = "33BA-1";
		try {
			assertEquals(EquipmentType.CHAVE, identifier.identifyEquipmentType(regex));
		}catch (EquipmentTypeException e){
			fail ("Não deveria ter chegado aqui");
		}
		regex = "32BP-2";
		try {
			assertEquals(EquipmentType.CHAVE, identifier.identifyEquipmentType(regex));
		}catch (EquipmentTypeException e){
			fail ("Não deveria ter chegado aqui");
		}
		// Three leading digits throw here as well.
		regex = "191H1";
		try {
			assertEquals(EquipmentType.CHAVE, identifier.identifyEquipmentType(regex));
			fail ("Não deveria ter chegado aqui");
		}catch (EquipmentTypeException e){
		}
		// H with a leading 3 and a position gives CHAVE.
		regex = "31H1-1";
		try {
			assertEquals(EquipmentType.CHAVE, identifier.identifyEquipmentType(regex));
		}catch (EquipmentTypeException e){
			fail ("Não deveria ter chegado aqui");
		}
		// Malformed leading-0 names stay rejected.
		regex = "01H1-A81";
		try {
			assertEquals(EquipmentType.CHAVE, identifier.identifyEquipmentType(regex));
			fail ("Não deveria ter chegado aqui");
		}catch (EquipmentTypeException e){
		}
		regex = "01H1-CG";
		try {
			assertEquals(EquipmentType.CHAVE, identifier.identifyEquipmentType(regex));
			fail ("Não deveria ter chegado aqui");
		}catch (EquipmentTypeException e){
		}
		regex = "01H1cgd";
		try {
			assertEquals(EquipmentType.CHAVE, identifier.identifyEquipmentType(regex));
			fail ("Não deveria ter chegado aqui");
		}catch (EquipmentTypeException e){
		}
		regex = "1H1-cdg";
		try {
			assertEquals(EquipmentType.CHAVE, identifier.identifyEquipmentType(regex));
			fail ("Não deveria ter chegado aqui");
		}catch (EquipmentTypeException e){
		}
		regex = "91H1-cdg";
		try {
			assertEquals(EquipmentType.CHAVE, identifier.identifyEquipmentType(regex));
			fail ("Não deveria ter chegado aqui");
		}catch (EquipmentTypeException e){
		}
		// The part after the hyphen can be a digit followed by a letter, here 1G.
		regex = "31B1-1G";
		try {
			assertEquals(EquipmentType.CHAVE, identifier.identifyEquipmentType(regex));
		}catch (EquipmentTypeException e){
			fail ("Não deveria ter chegado aqui");
		}
		// A position digit followed by a code: 39T9-1-ACD is one switch name.
		regex = "39T9-1-ACD";
		try {
			assertEquals(EquipmentType.CHAVE, identifier.identifyEquipmentType(regex));
		}catch (EquipmentTypeException e){
			fail ("Não deveria ter chegado aqui");
		}
		// The letter after the position can be lower case, as 2d shows.
		regex = "31C1-2d-CGD";
		try {
			assertEquals(EquipmentType.CHAVE, identifier.identifyEquipmentType(regex));
		}catch (EquipmentTypeException e){
			fail ("Não deveria ter chegado aqui");
		}
		// A two-digit sequence, 13 and 11 below, is accepted before the position.
		regex = "34G13-2-CGD";
		try {
			assertEquals(EquipmentType.CHAVE, identifier.identifyEquipmentType(regex));
		}catch (EquipmentTypeException e){
			fail ("Não deveria ter chegado aqui");
		}
		regex = "34G11-5-CGD";
		try {
			assertEquals(EquipmentType.CHAVE, identifier.identifyEquipmentType(regex));
		}catch (EquipmentTypeException e){
			fail ("Não deveria ter chegado aqui");
		}
	}

	/**
	 * Varargs helper that checks each name against one type. Since assertEquals throws, it stops
	 * at the first mismatch.
	 */
	private void assertType (EquipmentType type, String ... names) {
		// Each call passes a single String, so overload resolution picks the single-name method
		// below and this method does not call itself.
		for (String name: names)
			assertType (type, name);
	}

	/**
	 * Single-name check: a wrong type fails in assertEquals, and a thrown EquipmentTypeException
	 * becomes a test failure.
	 */
	private void assertType (EquipmentType type, String name) {
		try {
			assertEquals (type, identifier.identifyEquipmentType (name));
		}catch (EquipmentTypeException e){
			fail ("Não deveria ter chegado aqui");
		}
	}

	/**
	 * First digit 4 gives CHAVE_FUSIVEL, with the same shapes as the switches that start with 3.
	 */
	public void testIdentifyEquipmentTypeChaveFusivel() {
		String regex = "42D1-8";
		try {
			assertEquals(EquipmentType.CHAVE_FUSIVEL, identifier.identifyEquipmentType(regex));
		}catch (EquipmentTypeException e){
			fail ("Não deveria ter chegado aqui");
		}
		regex = "42J1-4";
		try {
			assertEquals(EquipmentType.CHAVE_FUSIVEL, identifier.identifyEquipmentType(regex));
		}catch (EquipmentTypeException e){
			fail ("Não deveria ter chegado aqui");
		}
		// BP with a position gives CHAVE_FUSIVEL under a leading 4.
		regex = "42BP-1";
		try {
			assertEquals(EquipmentType.CHAVE_FUSIVEL, identifier.identifyEquipmentType(regex));
		}catch (EquipmentTypeException e){
			fail ("Não deveria ter chegado aqui");
		}
		regex = "42T4-5";
		try {
			assertEquals(EquipmentType.CHAVE_FUSIVEL, identifier.identifyEquipmentType(regex));
		}catch (EquipmentTypeException e){
			fail ("Não deveria ter chegado aqui");
		}
		regex = "44L1-0";
		try {
			assertEquals(EquipmentType.CHAVE_FUSIVEL, identifier.identifyEquipmentType(regex));
		}catch (EquipmentTypeException e){
			fail ("Não deveria ter chegado aqui");
		}
		// Three leading digits throw.
		regex = "191H1";
		try {
			assertEquals(EquipmentType.CHAVE_FUSIVEL, identifier.identifyEquipmentType(regex));
			fail ("Não deveria ter chegado aqui");
		}catch (EquipmentTypeException e){
		}
		// H with a leading 4 and a position gives CHAVE_FUSIVEL.
		regex = "41H1-1";
		try {
			assertEquals(EquipmentType.CHAVE_FUSIVEL, identifier.identifyEquipmentType(regex));
		}catch (EquipmentTypeException e){
			fail ("Não deveria ter chegado aqui");
		}
		regex = "01H1-A81";
		try {
			assertEquals(EquipmentType.CHAVE_FUSIVEL, identifier.identifyEquipmentType(regex));
			fail ("Não deveria ter chegado aqui");
		}catch (EquipmentTypeException e){
		}
		regex = "01H1-CG";
		try {
			assertEquals(EquipmentType.CHAVE_FUSIVEL, identifier.identifyEquipmentType(regex));
			fail ("Não deveria ter chegado aqui");
		}catch (EquipmentTypeException e){
		}
		regex = "01H1cgd";
		try {
			assertEquals(EquipmentType.CHAVE_FUSIVEL, identifier.identifyEquipmentType(regex));
			fail ("Não deveria ter chegado aqui");
		}catch (EquipmentTypeException e){
		}
		regex = "1H1-cdg";
		try {
			assertEquals(EquipmentType.CHAVE_FUSIVEL, identifier.identifyEquipmentType(regex));
			fail ("Não deveria ter chegado aqui");
		}catch (EquipmentTypeException e){
		}
		regex = "91H1-cdg";
		try {
			assertEquals(EquipmentType.CHAVE_FUSIVEL, identifier.identifyEquipmentType(regex));
			fail ("Não deveria ter chegado aqui");
		}catch (EquipmentTypeException e){
		}
		// Digit plus letter as the position, and position plus code below, are accepted.
		regex = "41B1-1G";
		try {
			assertEquals(EquipmentType.CHAVE_FUSIVEL, identifier.identifyEquipmentType(regex));
		}catch (EquipmentTypeException e){
			fail ("Não deveria ter chegado aqui");
		}
		regex = "49T9-1-ACD";
		try {
			assertEquals(EquipmentType.CHAVE_FUSIVEL, identifier.identifyEquipmentType(regex));
		}catch (EquipmentTypeException e){
			fail ("Não deveria ter chegado aqui");
		}
		regex = "41C1-2d-CGD";
		try {
			assertEquals(EquipmentType.CHAVE_FUSIVEL, identifier.identifyEquipmentType(regex));
		}catch (EquipmentTypeException e){
			fail ("Não deveria ter chegado aqui");
		}
	}
	
	
	/**
	 * G with two codes joined by '/' gives LINK. G with one code, in either case and made of any
	 * three letters such as asd or wer, gives GERADOR.
	 */
	public void testIdentifyEquipmentTypeLink(){
		// Trace: letter G, then adf and asd separated by '/', so LINK.
		String regex = "01G1-adf/asd";
		try {
			assertEquals(EquipmentType.LINK, identifier.identifyEquipmentType(regex));
		}catch (EquipmentTypeException e){
			fail ("Não deveria ter chegado aqui");
		}
		// A single lower-case code after G gives GERADOR, not LINK.
		regex = "09G1-asd";
		try {
			assertEquals(EquipmentType.GERADOR, identifier.identifyEquipmentType(regex));
		}catch (EquipmentTypeException e){
			fail ("Não deveria ter chegado aqui");
		}
		regex = "01G3-agl";
		try {
			assertEquals(EquipmentType.GERADOR, identifier.identifyEquipmentType(regex));
		}catch (EquipmentTypeException e){
			fail ("Não deveria ter chegado aqui");
		}
		// Malformed T names are rejected here too, whatever type is expected.
		regex = "0!T1";
		try {
			assertEquals(EquipmentType.LINK, identifier.identifyEquipmentType(regex));
			fail ("Não deveria ter chegado aqui");
		}catch (EquipmentTypeException e){
		}
		regex = "01T!";
		try {
			assertEquals(EquipmentType.LINK, identifier.identifyEquipmentType(regex));
			fail ("Não deveria ter chegado aqui");
		}catch (EquipmentTypeException e){
		}
		// Upper-case code after G: GERADOR.
		regex = "01G1-CGD";
		try {
			assertEquals(EquipmentType.GERADOR, identifier.identifyEquipmentType(regex));
		}catch (EquipmentTypeException e){
			fail ("Não deveria ter chegado aqui");
		}
		// Shape errors on T names throw regardless of the expected type.
		regex = "01T1-C1D";
		try {
			assertEquals(EquipmentType.LINK, identifier.identifyEquipmentType(regex));
			fail ("Não deveria ter chegado aqui");
		}catch (EquipmentTypeException e){
		}
		regex = "01T1- GD";
		try {
			assertEquals(EquipmentType.LINK, identifier.identifyEquipmentType(regex));
			fail ("Não deveria ter chegado aqui");
		}catch (EquipmentTypeException e){
		}
		regex = "01T1-123";
		try {
			assertEquals(EquipmentType.LINK, identifier.identifyEquipmentType(regex));
			fail ("Não deveria ter chegado aqui");
		}catch (EquipmentTypeException e){
		}
		regex = "01T1-CD1";
		try {
			assertEquals(EquipmentType.LINK, identifier.identifyEquipmentType(regex));
			fail ("Não deveria ter chegado aqui");
		}catch (EquipmentTypeException e){
		}
		regex = "01T1CGD";
		try {
			assertEquals(EquipmentType.LINK, identifier.identifyEquipmentType(regex));
			fail ("Não deveria ter chegado aqui");
		}catch (EquipmentTypeException e){
		}
		// AGG is accepted as a code, so only the shape is checked.
		regex = "03G4-AGG";
		try {
			assertEquals(EquipmentType.GERADOR, identifier.identifyEquipmentType(regex));
		}catch (EquipmentTypeException e){
			fail ("Não deveria ter chegado aqui");
		}
		// Lower-case asd/agl gives LINK, so the two-code rule ignores case.
		regex = "03G4-asd/agl";
		try {
			assertEquals(EquipmentType.LINK, identifier.identifyEquipmentType(regex));
		}catch (EquipmentTypeException e){
			fail ("Não deveria ter chegado aqui");
		}
		// wer is accepted after G like any three letters.
		regex = "03G4-wer";
		try {
			assertEquals(EquipmentType.GERADOR, identifier.identifyEquipmentType(regex));
		}catch (EquipmentTypeException e){
			fail ("Não deveria ter chegado aqui");
		}
		regex = "01G1-CGD";
		try {
			assertEquals(EquipmentType.GERADOR, identifier.identifyEquipmentType(regex));
		}catch (EquipmentTypeException e){
			fail ("Não deveria ter chegado aqui");
		}
		regex = "01G1-CGD";
		try {
			assertEquals(EquipmentType.GERADOR, identifier.identifyEquipmentType(regex));
		}catch (EquipmentTypeException e){
			fail ("Não deveria ter chegado aqui");
		}
		// Lower-case g gives GERADOR.
		regex = "01g1-CGD";
		try {
			assertEquals(EquipmentType.GERADOR, identifier.identifyEquipmentType(regex));
		}catch (EquipmentTypeException e){
			fail ("Não deveria ter chegado aqui");
		}
		regex = "01g1-cgD";
		try {
			assertEquals(EquipmentType.GERADOR, identifier.identifyEquipmentType(regex));
		}catch (EquipmentTypeException e){
			fail ("Não deveria ter chegado aqui");
		}
		// R names are rejected when LINK is expected as well.
		regex = "01R1-CGD";
		try {
			assertEquals(EquipmentType.LINK, identifier.identifyEquipmentType(regex));
			fail ("Não deveria ter chegado aqui");
		}catch (EquipmentTypeException e){
		}
		regex = "01R1-   ";
		try {
			assertEquals(EquipmentType.LINK, identifier.identifyEquipmentType(regex));
			fail ("Não deveria ter chegado aqui");
		}catch (EquipmentTypeException e){
		}
		regex = "01R1-CG";
		try {
			assertEquals(EquipmentType.LINK, identifier.identifyEquipmentType(regex));
			fail ("Não deveria ter chegado aqui");
		}catch (EquipmentTypeException e){
		}
		regex = "01R1-111";
		try {
			assertEquals(EquipmentType.LINK, identifier.identifyEquipmentType(regex));
			fail ("Não deveria ter chegado aqui");
		}catch (EquipmentTypeException e){
		}
	}

	
	/**
	 * isValidEquipment returns a boolean instead of throwing. An empty type array accepts any
	 * recognised name, and a non-empty array also requires the name's type to be among those
	 * listed.
	 */
	public void testIsValidEquipment()
	{
		// Null gives false with or without types.
		assertFalse(identifier.isValidEquipment(null, new EquipmentType[0]));
		assertFalse(identifier.isValidEquipment(null, new EquipmentType[]{EquipmentType.SUBESTACAO}));
		// Empty and blank strings are not names.
		assertFalse(identifier.isValidEquipment("", new EquipmentType[0]));
		assertFalse(identifier.isValidEquipment("  ", new EquipmentType[0]));
		// Four digits, punctuation and R names are all invalid.
		assertFalse(identifier.isValidEquipment("0000", new EquipmentType[0]));
		assertFalse(identifier.isValidEquipment("$!@&", new EquipmentType[0]));
		assertFalse(identifier.isValidEquipment("01R1", new EquipmentType[0]));
		// The trailing space makes 01B1 invalid, so the name is not trimmed before the check.
		assertFalse(identifier.isValidEquipment("01B1 ", new EquipmentType[0]));

		// A switch name with position and a bare bus are valid with no type filter.
		assertTrue(identifier.isValidEquipment("33K6-1", new EquipmentType[0]));
		assertTrue(identifier.isValidEquipment("01B1", new EquipmentType[0]));
		assertTrue(identifier.isValidEquipment("02B1", new EquipmentType[0]));
		// BA is accepted as letter and sequence.
		assertTrue(identifier.isValidEquipment("04BA", new EquipmentType[0]));
		assertTrue(identifier.isValidEquipment("14T1", new EquipmentType[0]));
		assertTrue(identifier.isValidEquipment("15S2", new EquipmentType[0]));
		assertTrue(identifier.isValidEquipment("04G2", new EquipmentType[0]));
		assertTrue(identifier.isValidEquipment("15S2", new EquipmentType[0]));
		assertTrue(identifier.isValidEquipment("15M1", new EquipmentType[0]));
		assertTrue(identifier.isValidEquipment("22J1", new EquipmentType[0]));
		// Names with a three-letter code after the hyphen are valid.
		assertTrue(identifier.isValidEquipment("11S2-SMI", new EquipmentType[0]));
		assertTrue(identifier.isValidEquipment("12M3-XYZ", new EquipmentType[0]));
		assertTrue(identifier.isValidEquipment("02T2-OPZ", new EquipmentType[0]));
		
		// 15S2 is valid but not a substation, so restricting to SUBESTACAO gives false.
		assertFalse(identifier.isValidEquipment("15S2", new EquipmentType[]{EquipmentType.SUBESTACAO}));
		// ACD is a substation code, not a breaker, so DISJUNTOR gives false. GVM passes the
		// SUBESTACAO filter.
		assertFalse(identifier.isValidEquipment("ACD", new EquipmentType[]{EquipmentType.DISJUNTOR}));
		assertTrue(identifier.isValidEquipment("GVM", new EquipmentType[]{EquipmentType.SUBESTACAO}));		
	}

	/**
	 * Extracts the equipment part of a name. In the colon form the second field is returned and
	 * anything after it is dropped. In the hyphen form the final code is dropped, but a switch
	 * position is kept: 34M1-1-CGD gives 34M1-1.
	 */
	public void testGetOperationalCode()
	{
		// One try covers all positive cases, so the first throw fails the test and skips the rest.
		try
		{
			// Trace: FFF:11S1:52:AS splits on ':' into FFF, 11S1, 52 and AS, and the second field,
			// 11S1, is expected. A trailing ':' with nothing after it changes nothing.
			assertEquals("11S1", identifier.getOperationalCode("FFF:11S1"));
			assertEquals("11S1", identifier.getOperationalCode("FFF:11S1:"));
			assertEquals("11S1", identifier.getOperationalCode("FFF:11S1:52"));
			assertEquals("11S1", identifier.getOperationalCode("FFF:11S1:52:"));
			assertEquals("11S1", identifier.getOperationalCode("FFF:11S1:52:AS"));
			// The position survives in the colon form as well: 31S1-3 is returned whole.
			assertEquals("31S1-3", identifier.getOperationalCode("FFF:31S1-3"));
			assertEquals("31S1-3", identifier.getOperationalCode("FFF:31S1-3:"));
			assertEquals("31S1-3", identifier.getOperationalCode("FFF:31S1-3:23"));
			assertEquals("31S1-3", identifier.getOperationalCode("FFF:31S1-3:23:"));
			assertEquals("31S1-3", identifier.getOperationalCode("FFF:31S1-3:23:SSD"));
			// Without a colon the name comes first: 11S1-FFF gives 11S1, and bare 11S1 is returned
			// unchanged.
			assertEquals("11S1", identifier.getOperationalCode("11S1-FFF"));
			assertEquals("11S1", identifier.getOperationalCode("11S1"));
			assertEquals("14M2", identifier.getOperationalCode("14M2-BBB"));
			assertEquals("14M2", identifier.getOperationalCode("14M2"));
			assertEquals("12F1", identifier.getOperationalCode("12F1-PPP"));
			assertEquals("12F1", identifier.getOperationalCode("12F1"));
			assertEquals("13D3", identifier.getOperationalCode("13D3-KKK"));
			assertEquals("13D3", identifier.getOperationalCode("13D3"));
			// BA as letter and sequence is kept whole.
			assertEquals("01BA", identifier.getOperationalCode("01BA-LLL"));
			assertEquals("01BA", identifier.getOperationalCode("01BA"));
			assertEquals("02BP", identifier.getOperationalCode("02BP-XYZ"));
			assertEquals("02BP", identifier.getOperationalCode("02BP"));
			assertEquals("03B1", identifier.getOperationalCode("03B1-ACD"));
			assertEquals("03B1", identifier.getOperationalCode("03B1"));
			assertEquals("04B2", identifier.getOperationalCode("04B2-AGL"));
			assertEquals("04B2", identifier.getOperationalCode("04B2"));
			// Even with a leading 0, a single digit after the hyphen is kept: 05B1-1-NON gives
			// 05B1-1.
			assertEquals("05B1-1", identifier.getOperationalCode("05B1-1-NON"));
			assertEquals("05B1-1", identifier.getOperationalCode("05B1-1"));
			assertEquals("05B2-2", identifier.getOperationalCode("05B2-2-NON"));
			assertEquals("05B2-2", identifier.getOperationalCode("05B2-2"));
			assertEquals("01M1", identifier.getOperationalCode("01M1-CGD"));
			assertEquals("01M1", identifier.getOperationalCode("01M1"));
			assertEquals("02S4", identifier.getOperationalCode("02S4-BJS"));
			assertEquals("02S4", identifier.getOperationalCode("02S4"));
			assertEquals("03L2", identifier.getOperationalCode("03L2-BNO"));
			assertEquals("03L2", identifier.getOperationalCode("03L2"));
			assertEquals("04F5", identifier.getOperationalCode("04F5-PAF"));
			assertEquals("04F5", identifier.getOperationalCode("04F5"));
			assertEquals("05V3", identifier.getOperationalCode("05V3-FZD"));
			assertEquals("05V3", identifier.getOperationalCode("05V3"));
			assertEquals("01T1", identifier.getOperationalCode("01T1-CGD"));
			assertEquals("01T1", identifier.getOperationalCode("01T1"));
			assertEquals("02T4", identifier.getOperationalCode("02T4-BJS"));
			assertEquals("02T4", identifier.getOperationalCode("02T4"));
			assertEquals("03T2", identifier.getOperationalCode("03T2-BNO"));
			assertEquals("03T2", identifier.getOperationalCode("03T2"));
			assertEquals("04T5", identifier.getOperationalCode("04T5-PAF"));
			assertEquals("04T5", identifier.getOperationalCode("04T5"));
			assertEquals("05T3", identifier.getOperationalCode("05T3-FZD"));
			assertEquals("05T3", identifier.getOperationalCode("05T3"));
			assertEquals("01A1", identifier.getOperationalCode("01A1-CGD"));
			assertEquals("01A1", identifier.getOperationalCode("01A1"));
			assertEquals("02A4", identifier.getOperationalCode("02A4-BJS"));
			assertEquals("02A4", identifier.getOperationalCode("02A4"));
			assertEquals("03A2", identifier.getOperationalCode("03A2-BNO"));
			assertEquals("03A2", identifier.getOperationalCode("03A2"));
			assertEquals("04A5", identifier.getOperationalCode("04A5-PAF"));
			assertEquals("04A5", identifier.getOperationalCode("04A5"));
			assertEquals("05A3", identifier.getOperationalCode("05A3-FZD"));
			assertEquals("05A3", identifier.getOperationalCode("05A3"));
			assertEquals("01Q1", identifier.getOperationalCode("01Q1-CGD"));
			assertEquals("01Q1", identifier.getOperationalCode("01Q1"));
			assertEquals("02Q4", identifier.getOperationalCode("02Q4-BJS"));
			assertEquals("02Q4", identifier.getOperationalCode("02Q4"));
			assertEquals("03Q2", identifier.getOperationalCode("03Q2-BNO"));
			assertEquals("03Q2", identifier.getOperationalCode("03Q2"));
			assertEquals("04Q5", identifier.getOperationalCode("04Q5-PAF"));
			assertEquals("04Q5", identifier.getOperationalCode("04Q5"));
			assertEquals("05Q3", identifier.getOperationalCode("05Q3-FZD"));
			assertEquals("05Q3", identifier.getOperationalCode("05Q3"));
			assertEquals("01E1", identifier.getOperationalCode("01E1-CGD"));
			assertEquals("01E1", identifier.getOperationalCode("01E1"));
			assertEquals("02E4", identifier.getOperationalCode("02E4-BJS"));
			assertEquals("02E4", identifier.getOperationalCode("02E4"));
			assertEquals("03E2", identifier.getOperationalCode("03E2-BNO"));
			assertEquals("03E2", identifier.getOperationalCode("03E2"));
			assertEquals("04E5", identifier.getOperationalCode("04E5-PAF"));
			assertEquals("04E5", identifier.getOperationalCode("04E5"));
			assertEquals("05E3", identifier.getOperationalCode("05E3-FZD"));
			assertEquals("05E3", identifier.getOperationalCode("05E3"));
			assertEquals("01H1", identifier.getOperationalCode("01H1-CGD"));
			assertEquals("01H1", identifier.getOperationalCode("01H1"));
			assertEquals("02H4", identifier.getOperationalCode("02H4-BJS"));
			assertEquals("02H4", identifier.getOperationalCode("02H4"));
			assertEquals("03H2", identifier.getOperationalCode("03H2-BNO"));
			assertEquals("03H2", identifier.getOperationalCode("03H2"));
			assertEquals("04H5", identifier.getOperationalCode("04H5-PAF"));
			assertEquals("04H5", identifier.getOperationalCode("04H5"));
			assertEquals("05H3", identifier.getOperationalCode("05H3-FZD"));
			assertEquals("05H3", identifier.getOperationalCode("05H3"));
			assertEquals("01K1", identifier.getOperationalCode("01K1-CGD"));
			assertEquals("01K1", identifier.getOperationalCode("01K1"));
			assertEquals("02K4", identifier.getOperationalCode("02K4-BJS"));
			assertEquals("02K4", identifier.getOperationalCode("02K4"));
			assertEquals("03K2", identifier.getOperationalCode("03K2-BNO"));
			assertEquals("03K2", identifier.getOperationalCode("03K2"));
			assertEquals("04K5", identifier.getOperationalCode("04K5-PAF"));
			assertEquals("04K5", identifier.getOperationalCode("04K5"));
			assertEquals("05K3", identifier.getOperationalCode("05K3-FZD"));
			assertEquals("05K3", identifier.getOperationalCode("05K3"));

			// Switch names keep the position after the first hyphen and drop only the final code.
			assertEquals("34M1-1", identifier.getOperationalCode("34M1-1-CGD"));
			assertEquals("34M1-1", identifier.getOperationalCode("34M1-1"));
			assertEquals("34M1-2", identifier.getOperationalCode("34M1-2-CGD"));
			assertEquals("34M1-2", identifier.getOperationalCode("34M1-2"));
			assertEquals("34M1-3", identifier.getOperationalCode("34M1-3-CGD"));
			assertEquals("34M1-3", identifier.getOperationalCode("34M1-3"));
			assertEquals("34M1-4", identifier.getOperationalCode("34M1-4-CGD"));
			assertEquals("34M1-4", identifier.getOperationalCode("34M1-4"));
			assertEquals("34M1-5", identifier.getOperationalCode("34M1-5-CGD"));
			assertEquals("34M1-5", identifier.getOperationalCode("34M1-5"));
			assertEquals("34M1-6", identifier.getOperationalCode("34M1-6-ZZZ"));
			assertEquals("34M1-6", identifier.getOperationalCode("34M1-6"));
			assertEquals("34BP-1", identifier.getOperationalCode("34BP-1-EEE"));
			assertEquals("34BP-1", identifier.getOperationalCode("34BP-1"));
			assertEquals("34BA-2", identifier.getOperationalCode("34BA-2-UUU"));
			assertEquals("34BA-2", identifier.getOperationalCode("34BA-2"));
			assertEquals("44M1-6", identifier.getOperationalCode("44M1-6-ZZZ"));
			assertEquals("44M1-6", identifier.getOperationalCode("44M1-6"));

		}catch (EquipmentTypeException e){
			fail ("Não deveria ter chegado aqui");
		}
		
		// Each invalid input has its own try, so one throw does not skip the next. All must throw
		// rather than return.
		try
		{
			identifier.getOperationalCode(null);
			fail ("Não deveria ter chegado aqui");
		}
		catch (EquipmentTypeException e){}
		
		try
		{
			// An empty or blank string has no code to return and must throw.
			identifier.getOperationalCode("");
			fail ("Não deveria ter chegado aqui");
		}
		catch (EquipmentTypeException e){}
		
		try
		{
			identifier.getOperationalCode("   ");
			fail ("Não deveria ter chegado aqui");
		}
		catch (EquipmentTypeException e){}
		
		try
		{
			// Text that is not a name throws.
			identifier.getOperationalCode("asisa");
			fail ("Não deveria ter chegado aqui");
		}
		catch (EquipmentTypeException e){}
		
		try
		{
			// R is not a recognised type letter, so the name is rejected.
			identifier.getOperationalCode("04R1");
			fail ("Não deveria ter chegado aqui");
		}
		catch (EquipmentTypeException e){}
	}
	
	/**
	 * Returns the name without its two leading digits and without the final code: 05B1-1-NON gives
	 * B1-1, and 01BA-LLL gives BA.
	 */
	public void testGetEquipmentTypeAndSequence()
	{
		try
		{
			// Trace: 11S1-FFF drops 11 and -FFF, leaving S1.
			assertEquals("S1", identifier.getEquipmentTypeAndSequence("11S1-FFF"));
			assertEquals("S1", identifier.getEquipmentTypeAndSequence("11S1"));
			assertEquals("M2", identifier.getEquipmentTypeAndSequence("14M2-BBB"));
			assertEquals("M2", identifier.getEquipmentTypeAndSequence("14M2"));
			assertEquals("F1", identifier.getEquipmentTypeAndSequence("12F1-PPP"));
			assertEquals("F1", identifier.getEquipmentTypeAndSequence("12F1"));
			assertEquals("D3", identifier.getEquipmentTypeAndSequence("13D3-KKK"));
			assertEquals("D3", identifier.getEquipmentTypeAndSequence("13D3"));
			assertEquals("BA", identifier.getEquipmentTypeAndSequence("01BA-LLL"));
			assertEquals("BA", identifier.getEquipmentTypeAndSequence("01BA"));
			assertEquals("BP", identifier.getEquipmentTypeAndSequence("02BP-XYZ"));
			assertEquals("BP", identifier.getEquipmentTypeAndSequence("02BP"));
			assertEquals("B1", identifier.getEquipmentTypeAndSequence("03B1-ACD"));
			assertEquals("B1", identifier.getEquipmentTypeAndSequence("03B1"));
			assertEquals("B2", identifier.getEquipmentTypeAndSequence("04B2-AGL"));
			assertEquals("B2", identifier.getEquipmentTypeAndSequence("04B2"));
			assertEquals("B1-1", identifier.getEquipmentTypeAndSequence("05B1-1-NON"));
			assertEquals("B1-1", identifier.getEquipmentTypeAndSequence("05B1-1"));
			assertEquals("B2-2", identifier.getEquipmentTypeAndSequence("05B2-2-NON"));
			assertEquals("B2-2", identifier.getEquipmentTypeAndSequence("05B2-2"));
			assertEquals("M1", identifier.getEquipmentTypeAndSequence("01M1-CGD"));
			assertEquals("M1", identifier.getEquipmentTypeAndSequence("01M1"));
			assertEquals("S4", identifier.getEquipmentTypeAndSequence("02S4-BJS"));
			assertEquals("S4", identifier.getEquipmentTypeAndSequence("02S4"));
			assertEquals("L2", identifier.getEquipmentTypeAndSequence("03L2-BNO"));
			assertEquals("L2", identifier.getEquipmentTypeAndSequence("03L2"));
			assertEquals("F5", identifier.getEquipmentTypeAndSequence("04F5-PAF"));
			assertEquals("F5", identifier.getEquipmentTypeAndSequence("04F5"));
			assertEquals("V3", identifier.getEquipmentTypeAndSequence("05V3-FZD"));
			assertEquals("V3", identifier.getEquipmentTypeAndSequence("05V3"));
			assertEquals("T1", identifier.getEquipmentTypeAndSequence("01T1-CGD"));
			assertEquals("T1", identifier.getEquipmentTypeAndSequence("01T1"));
			assertEquals("T4", identifier.getEquipmentTypeAndSequence("02T4-BJS"));
			assertEquals("T4", identifier.getEquipmentTypeAndSequence("02T4"));
			assertEquals("T2", identifier.getEquipmentTypeAndSequence("03T2-BNO"));
			assertEquals("T2", identifier.getEquipmentTypeAndSequence("03T2"));
			assertEquals("T5", identifier.getEquipmentTypeAndSequence("04T5-PAF"));
			assertEquals("T5", identifier.getEquipmentTypeAndSequence("04T5"));
			assertEquals("T3", identifier.getEquipmentTypeAndSequence("05T3-FZD"));
			assertEquals("T3", identifier.getEquipmentTypeAndSequence("05T3"));
			assertEquals("A1", identifier.getEquipmentTypeAndSequence("01A1-CGD"));
			assertEquals("A1", identifier.getEquipmentTypeAndSequence("01A1"));
			assertEquals("A4", identifier.getEquipmentTypeAndSequence("02A4-BJS"));
			assertEquals("A4", identifier.getEquipmentTypeAndSequence("02A4"));
			assertEquals("A2", identifier.getEquipmentTypeAndSequence("03A2-BNO"));
			assertEquals("A2", identifier.getEquipmentTypeAndSequence("03A2"));
			assertEquals("A5", identifier.getEquipmentTypeAndSequence("04A5-PAF"));
			assertEquals("A5", identifier.getEquipmentTypeAndSequence("04A5"));
			assertEquals("A3", identifier.getEquipmentTypeAndSequence("05A3-FZD"));
			assertEquals("A3", identifier.getEquipmentTypeAndSequence("05A3"));
			assertEquals("Q1", identifier.getEquipmentTypeAndSequence("01Q1-CGD"));
			assertEquals("Q1", identifier.getEquipmentTypeAndSequence("01Q1"));
			assertEquals("Q4", identifier.getEquipmentTypeAndSequence("02Q4-BJS"));
			assertEquals("Q4", identifier.getEquipmentTypeAndSequence("02Q4"));
			assertEquals("Q2", identifier.getEquipmentTypeAndSequence("03Q2-BNO"));
			assertEquals("Q2", identifier.getEquipmentTypeAndSequence("03Q2"));
			assertEquals("Q5", identifier.getEquipmentTypeAndSequence("04Q5-PAF"));
			assertEquals("Q5", identifier.getEquipmentTypeAndSequence("04Q5"));
			assertEquals("Q3", identifier.getEquipmentTypeAndSequence("05Q3-FZD"));
			assertEquals("Q3", identifier.getEquipmentTypeAndSequence("05Q3"));
			assertEquals("E1", identifier.getEquipmentTypeAndSequence("01E1-CGD"));
			assertEquals("E1", identifier.getEquipmentTypeAndSequence("01E1"));
			assertEquals("E4", identifier.getEquipmentTypeAndSequence("02E4-BJS"));
			assertEquals("E4", identifier.getEquipmentTypeAndSequence("02E4"));
			assertEquals("E2", identifier.getEquipmentTypeAndSequence("03E2-BNO"));
			assertEquals("E2", identifier.getEquipmentTypeAndSequence("03E2"));
			assertEquals("E5", identifier.getEquipmentTypeAndSequence("04E5-PAF"));
			assertEquals("E5", identifier.getEquipmentTypeAndSequence("04E5"));
			assertEquals("E3", identifier.getEquipmentTypeAndSequence("05E3-FZD"));
			assertEquals("E3", identifier.getEquipmentTypeAndSequence("05E3"));
			assertEquals("H1", identifier.getEquipmentTypeAndSequence("01H1-CGD"));
			assertEquals("H1", identifier.getEquipmentTypeAndSequence("01H1"));
			assertEquals("H4", identifier.getEquipmentTypeAndSequence("02H4-BJS"));
			assertEquals("H4", identifier.getEquipmentTypeAndSequence("02H4"));
			assertEquals("H2", identifier.getEquipmentTypeAndSequence("03H2-BNO"));
			assertEquals("H2", identifier.getEquipmentTypeAndSequence("03H2"));
			assertEquals("H5", identifier.getEquipmentTypeAndSequence("04H5-PAF"));
			assertEquals("H5", identifier.getEquipmentTypeAndSequence("04H5"));
			assertEquals("H3", identifier.getEquipmentTypeAndSequence("05H3-FZD"));
			assertEquals("H3", identifier.getEquipmentTypeAndSequence("05H3"));
			assertEquals("K1", identifier.getEquipmentTypeAndSequence("01K1-CGD"));
			assertEquals("K1", identifier.getEquipmentTypeAndSequence("01K1"));
			assertEquals("K4", identifier.getEquipmentTypeAndSequence("02K4-BJS"));
			assertEquals("K4", identifier.getEquipmentTypeAndSequence("02K4"));
			assertEquals("K2", identifier.getEquipmentTypeAndSequence("03K2-BNO"));
			assertEquals("K2", identifier.getEquipmentTypeAndSequence("03K2"));
			assertEquals("K5", identifier.getEquipmentTypeAndSequence("04K5-PAF"));
			assertEquals("K5", identifier.getEquipmentTypeAndSequence("04K5"));
			assertEquals("K3", identifier.getEquipmentTypeAndSequence("05K3-FZD"));
			assertEquals("K3", identifier.getEquipmentTypeAndSequence("05K3"));
			// The switch position survives: 34M1-1-CGD drops 34 and -CGD, leaving M1-1.
			assertEquals("M1-1", identifier.getEquipmentTypeAndSequence("34M1-1-CGD"));
			assertEquals("M1-1", identifier.getEquipmentTypeAndSequence("34M1-1"));
			assertEquals("M1-2", identifier.getEquipmentTypeAndSequence("34M1-2-CGD"));
			assertEquals("M1-2", identifier.getEquipmentTypeAndSequence("34M1-2"));
			assertEquals("M1-3", identifier.getEquipmentTypeAndSequence("34M1-3-CGD"));
			assertEquals("M1-3", identifier.getEquipmentTypeAndSequence("34M1-3"));
			assertEquals("M1-4", identifier.getEquipmentTypeAndSequence("34M1-4-CGD"));
			assertEquals("M1-4", identifier.getEquipmentTypeAndSequence("34M1-4"));
			assertEquals("M1-5", identifier.getEquipmentTypeAndSequence("34M1-5-CGD"));
			assertEquals("M1-5", identifier.getEquipmentTypeAndSequence("34M1-5"));
			assertEquals("M1-6", identifier.getEquipmentTypeAndSequence("34M1-6-ZZZ"));
			assertEquals("M1-6", identifier.getEquipmentTypeAndSequence("34M1-6"));
			assertEquals("BP-1", identifier.getEquipmentTypeAndSequence("34BP-1-EEE"));
			assertEquals("BP-1", identifier.getEquipmentTypeAndSequence("34BP-1"));
			assertEquals("BA-2", identifier.getEquipmentTypeAndSequence("34BA-2-UUU"));
			assertEquals("BA-2", identifier.getEquipmentTypeAndSequence("34BA-2"));
			assertEquals("M1-6", identifier.getEquipmentTypeAndSequence("44M1-6-ZZZ"));
			assertEquals("M1-6", identifier.getEquipmentTypeAndSequence("44M1-6"));

		}catch (EquipmentTypeException e){
			fail ("Não deveria ter chegado aqui");
		}
		
		// The same invalid inputs as for getOperationalCode, and each must throw.
		try
		{
			identifier.getEquipmentTypeAndSequence(null);
			fail ("Não deveria ter chegado aqui");
		}
		catch (EquipmentTypeException e){}
		
		try
		{
			identifier.getEquipmentTypeAndSequence("");
			fail ("Não deveria ter chegado aqui");
		}
		catch (EquipmentTypeException e){}
		
		try
		{
			identifier.getEquipmentTypeAndSequence("   ");
			fail ("Não deveria ter chegado aqui");
		}
		catch (EquipmentTypeException e){}
		
		try
		{
			identifier.getEquipmentTypeAndSequence("asisa");
			fail ("Não deveria ter chegado aqui");
		}
		catch (EquipmentTypeException e){}
		
		try
		{
			identifier.getEquipmentTypeAndSequence("04R1");
			fail ("Não deveria ter chegado aqui");
		}
		catch (EquipmentTypeException e){}
		
	}
	
	/**
	 * Returns the one character after the type letter: 13D3 gives 3, and 01BA gives A. For
	 * switches the character before the hyphen is returned, not the position, so 34M1-6 gives 1.
	 */
	public void testGetEquipmentSequence()
	{
		try
		{
			assertEquals("1", identifier.getEquipmentSequence("11S1-FFF"));
			assertEquals("1", identifier.getEquipmentSequence("11S1"));
			assertEquals("2", identifier.getEquipmentSequence("14M2-BBB"));
			assertEquals("2", identifier.getEquipmentSequence("14M2"));
			assertEquals("1", identifier.getEquipmentSequence("12F1-PPP"));
			assertEquals("1", identifier.getEquipmentSequence("12F1"));
			assertEquals("3", identifier.getEquipmentSequence("13D3-KKK"));
			assertEquals("3", identifier.getEquipmentSequence("13D3"));
			assertEquals("A", identifier.getEquipmentSequence("01BA-LLL"));
			assertEquals("A", identifier.getEquipmentSequence("01BA"));
			assertEquals("P", identifier.getEquipmentSequence("02BP-XYZ"));
			assertEquals("P", identifier.getEquipmentSequence("02BP"));
			assertEquals("1", identifier.getEquipmentSequence("03B1-ACD"));
			assertEquals("1", identifier.getEquipmentSequence("03B1"));
			assertEquals("2", identifier.getEquipmentSequence("04B2-AGL"));
			assertEquals("2", identifier.getEquipmentSequence("04B2"));
			// 05B1-1-NON gives 1, the sequence, not the position after the hyphen.
			assertEquals("1", identifier.getEquipmentSequence("05B1-1-NON"));
			assertEquals("1", identifier.getEquipmentSequence("05B1-1"));
			assertEquals("2", identifier.getEquipmentSequence("05B2-2-NON"));
			assertEquals("2", identifier.getEquipmentSequence("05B2-2"));
			assertEquals("1", identifier.getEquipmentSequence("01M1-CGD"));
			assertEquals("1", identifier.getEquipmentSequence("01M1"));
			assertEquals("4", identifier.getEquipmentSequence("02S4-BJS"));
			assertEquals("4", identifier.getEquipmentSequence("02S4"));
			assertEquals("2", identifier.getEquipmentSequence("03L2-BNO"));
			assertEquals("2", identifier.getEquipmentSequence("03L2"));
			assertEquals("5", identifier.getEquipmentSequence("04F5-PAF"));
			assertEquals("5", identifier.getEquipmentSequence("04F5"));
			assertEquals("3", identifier.getEquipmentSequence("05V3-FZD"));
			assertEquals("3", identifier.getEquipmentSequence("05V3"));
			assertEquals("1", identifier.getEquipmentSequence("01T1-CGD"));
			assertEquals("1", identifier.getEquipmentSequence("01T1"));
			assertEquals("4", identifier.getEquipmentSequence("02T4-BJS"));
			assertEquals("4", identifier.getEquipmentSequence("02T4"));
			assertEquals("2", identifier.getEquipmentSequence("03T2-BNO"));
			assertEquals("2", identifier.getEquipmentSequence("03T2"));
			assertEquals("5", identifier.getEquipmentSequence("04T5-PAF"));
			assertEquals("5", identifier.getEquipmentSequence("04T5"));
			assertEquals("3", identifier.getEquipmentSequence("05T3-FZD"));
			assertEquals("3", identifier.getEquipmentSequence("05T3"));
			assertEquals("1", identifier.getEquipmentSequence("01A1-CGD"));
			assertEquals("1", identifier.getEquipmentSequence("01A1"));
			assertEquals("4", identifier.getEquipmentSequence("02A4-BJS"));
			assertEquals("4", identifier.getEquipmentSequence("02A4"));
			assertEquals("2", identifier.getEquipmentSequence("03A2-BNO"));
			assertEquals("2", identifier.getEquipmentSequence("03A2"));
			assertEquals("5", identifier.getEquipmentSequence("04A5-PAF"));
			assertEquals("5", identifier.getEquipmentSequence("04A5"));
			assertEquals("3", identifier.getEquipmentSequence("05A3-FZD"));
			assertEquals("3", identifier.getEquipmentSequence("05A3"));
			assertEquals("1", identifier.getEquipmentSequence("01Q1-CGD"));
			assertEquals("1", identifier.getEquipmentSequence("01Q1"));
			assertEquals("4", identifier.getEquipmentSequence("02Q4-BJS"));
			assertEquals("4", identifier.getEquipmentSequence("02Q4"));
			assertEquals("2", identifier.getEquipmentSequence("03Q2-BNO"));
			assertEquals("2", identifier.getEquipmentSequence("03Q2"));
			assertEquals("5", identifier.getEquipmentSequence("04Q5-PAF"));
			assertEquals("5", identifier.getEquipmentSequence("04Q5"));
			assertEquals("3", identifier.getEquipmentSequence("05Q3-FZD"));
			assertEquals("3", identifier.getEquipmentSequence("05Q3"));
			assertEquals("1", identifier.getEquipmentSequence("01E1-CGD"));
			assertEquals("1", identifier.getEquipmentSequence("01E1"));
			assertEquals("4", identifier.getEquipmentSequence("02E4-BJS"));
			assertEquals("4", identifier.getEquipmentSequence("02E4"));
			assertEquals("2", identifier.getEquipmentSequence("03E2-BNO"));
			assertEquals("2", identifier.getEquipmentSequence("03E2"));
			assertEquals("5", identifier.getEquipmentSequence("04E5-PAF"));
			assertEquals("5", identifier.getEquipmentSequence("04E5"));
			assertEquals("3", identifier.getEquipmentSequence("05E3-FZD"));
			assertEquals("3", identifier.getEquipmentSequence("05E3"));
			assertEquals("1", identifier.getEquipmentSequence("01H1-CGD"));
			assertEquals("1", identifier.getEquipmentSequence("01H1"));
			assertEquals("4", identifier.getEquipmentSequence("02H4-BJS"));
			assertEquals("4", identifier.getEquipmentSequence("02H4"));
			assertEquals("2", identifier.getEquipmentSequence("03H2-BNO"));
			assertEquals("2", identifier.getEquipmentSequence("03H2"));
			assertEquals("5", identifier.getEquipmentSequence("04H5-PAF"));
			assertEquals("5", identifier.getEquipmentSequence("04H5"));
			assertEquals("3", identifier.getEquipmentSequence("05H3-FZD"));
			assertEquals("3", identifier.getEquipmentSequence("05H3"));
			assertEquals("1", identifier.getEquipmentSequence("01K1-CGD"));
			assertEquals("1", identifier.getEquipmentSequence("01K1"));
			assertEquals("4", identifier.getEquipmentSequence("02K4-BJS"));
			assertEquals("4", identifier.getEquipmentSequence("02K4"));
			assertEquals("2", identifier.getEquipmentSequence("03K2-BNO"));
			assertEquals("2", identifier.getEquipmentSequence("03K2"));
			assertEquals("5", identifier.getEquipmentSequence("04K5-PAF"));
			assertEquals("5", identifier.getEquipmentSequence("04K5"));
			assertEquals("3", identifier.getEquipmentSequence("05K3-FZD"));
			assertEquals("3", identifier.getEquipmentSequence("05K3"));
			assertEquals("1", identifier.getEquipmentSequence("34M1-1-CGD"));
			assertEquals("1", identifier.getEquipmentSequence("34M1-1"));
			assertEquals("1", identifier.getEquipmentSequence("34M1-2-CGD"));
			assertEquals("1", identifier.getEquipmentSequence("34M1-2"));
			assertEquals("1", identifier.getEquipmentSequence("34M1-3-CGD"));
			assertEquals("1", identifier.getEquipmentSequence("34M1-3"));
			assertEquals("1", identifier.getEquipmentSequence("34M1-4-CGD"));
			assertEquals("1", identifier.getEquipmentSequence("34M1-4"));
			assertEquals("1", identifier.getEquipmentSequence("34M1-5-CGD"));
			assertEquals("1", identifier.getEquipmentSequence("34M1-5"));
			assertEquals("1", identifier.getEquipmentSequence("34M1-6-ZZZ"));
			assertEquals("1", identifier.getEquipmentSequence("34M1-6"));
			// With BP, the second letter is the sequence: P.
			assertEquals("P", identifier.getEquipmentSequence("34BP-1-EEE"));
			assertEquals("P", identifier.getEquipmentSequence("34BP-1"));
			assertEquals("A", identifier.getEquipmentSequence("34BA-2-UUU"));
			assertEquals("A", identifier.getEquipmentSequence("34BA-2"));
			assertEquals("1", identifier.getEquipmentSequence("44M1-6-ZZZ"));
			assertEquals("1", identifier.getEquipmentSequence("44M1-6"));

		}catch (EquipmentTypeException e){
			fail ("Não deveria ter chegado aqui");
		}

		// Null, blank, non-name and R inputs must each throw here too.
		try
		{
			identifier.getEquipmentSequence(null);
			fail ("Não deveria ter chegado aqui");
		}
		catch (EquipmentTypeException e){}
		
		try
		{
			identifier.getEquipmentSequence("");
			fail ("Não deveria ter chegado aqui");
		}
		catch (EquipmentTypeException e){}
		
		try
		{
			identifier.getEquipmentSequence("   ");
			fail ("Não deveria ter chegado aqui");
		}
		catch (EquipmentTypeException e){}
		
		try
		{
			identifier.getEquipmentSequence("asisa");
			fail ("Não deveria ter chegado aqui");
		}
		catch (EquipmentTypeException e){}
		
		try
		{
			identifier.getEquipmentSequence("04R1");
			fail ("Não deveria ter chegado aqui");
		}
		catch (EquipmentTypeException e){}
		
	}

	
	/**
	 * The colon form returns the first field: FFF:11S1:52 gives FFF. The hyphen form returns the
	 * final three letters and skips any switch position: 05B1-1-NON gives NON.
	 */
	public void testGetSubstationCode()
	{
		try
		{
			assertEquals("FFF", identifier.getSubstationCode("FFF:11S1"));
			assertEquals("FFF", identifier.getSubstationCode("FFF:11S1:"));
			assertEquals("FFF", identifier.getSubstationCode("FFF:11S1:52"));
			assertEquals("FFF", identifier.getSubstationCode("FFF:11S1:52:"));
			assertEquals("FFF", identifier.getSubstationCode("FFF:11S1:52:AAA"));
			assertEquals("FFF", identifier.getSubstationCode("FFF:31S1-3"));
			assertEquals("FFF", identifier.getSubstationCode("FFF:31S1-3:"));
			assertEquals("FFF", identifier.getSubstationCode("FFF:31S1-3:23"));
			assertEquals("FFF", identifier.getSubstationCode("FFF:31S1-3:23:"));
			assertEquals("FFF", identifier.getSubstationCode("FFF:31S1-3:23:SDS"));
			// Without a colon the code is taken from the end: 11S1-FFF gives FFF.
			assertEquals("FFF", identifier.getSubstationCode("11S1-FFF"));
			assertEquals("BBB", identifier.getSubstationCode("14M2-BBB"));
			assertEquals("PPP", identifier.getSubstationCode("12F1-PPP"));
			assertEquals("KKK", identifier.getSubstationCode("13D3-KKK"));
			assertEquals("LLL", identifier.getSubstationCode("01BA-LLL"));
			assertEquals("XYZ", identifier.getSubstationCode("02BP-XYZ"));
			assertEquals("ACD", identifier.getSubstationCode("03B1-ACD"));
			assertEquals("AGL", identifier.getSubstationCode("04B2-AGL"));
			// The code after a position is found: 05B2-2-OFF gives OFF.
			assertEquals("NON", identifier.getSubstationCode("05B1-1-NON"));
			assertEquals("OFF", identifier.getSubstationCode("05B2-2-OFF"));
			assertEquals("CGD", identifier.getSubstationCode("01M1-CGD"));
			assertEquals("BJS", identifier.getSubstationCode("02S4-BJS"));
			assertEquals("BNO", identifier.getSubstationCode("03L2-BNO"));
			assertEquals("PAF", identifier.getSubstationCode("04F5-PAF"));
			assertEquals("FZD", identifier.getSubstationCode("05V3-FZD"));
			assertEquals("CGD", identifier.getSubstationCode("01T1-CGD"));
			assertEquals("BJS", identifier.getSubstationCode("02T4-BJS"));
			assertEquals("BNO", identifier.getSubstationCode("03T2-BNO"));
			assertEquals("PAF", identifier.getSubstationCode("04T5-PAF"));
			assertEquals("FZD", identifier.getSubstationCode("05T3-FZD"));
			assertEquals("CGD", identifier.getSubstationCode("01A1-CGD"));
			assertEquals("BJS", identifier.getSubstationCode("02A4-BJS"));
			assertEquals("BNO", identifier.getSubstationCode("03A2-BNO"));

			// Switch names with first digit 3 or 4 give the final code.
			assertEquals("ZZZ", identifier.getSubstationCode("34M1-6-ZZZ"));
			assertEquals("FGO", identifier.getSubstationCode("34BA-3-FGO"));
			assertEquals("AKA", identifier.getSubstationCode("34BP-2-AKA"));
			assertEquals("OPA", identifier.getSubstationCode("34M1-5-OPA"));
			assertEquals("TUB", identifier.getSubstationCode("44M1-1-TUB"));
			
			// getSubstationCodes returns a collection for codes joined by '/', checked through its
			// bracketed toString. Order follows the name, as MSI then XGO.
			assertEquals("[MSI, XGO]",identifier.getSubstationCodes("04V1-MSI/XGO").toString());
			assertEquals("[CGD, PRS]", identifier.getSubstationCodes("04V1-CGD/PRS").toString());
			// A repeated code appears once: MSI/MSI gives [MSI].
			assertEquals("[MSI]", identifier.getSubstationCodes("04V1-MSI/MSI").toString());
		}catch (EquipmentTypeException e){
			fail ("Não deveria ter chegado aqui");
		}
		// Null and blank inputs must throw.
		try
		{
			identifier.getSubstationCode(null);
			fail ("Não deveria ter chegado aqui");
		}
		catch (EquipmentTypeException e){}
		
		try
		{
			identifier.getSubstationCode("");
			fail ("Não deveria ter chegado aqui");
		}
		catch (EquipmentTypeException e){}
		
		try
		{
			identifier.getSubstationCode("   ");
			fail ("Não deveria ter chegado aqui");
		}
		catch (EquipmentTypeException e){}
		
		try
		{
			identifier.getSubstationCode("asisa");
			fail ("Não deveria ter chegado aqui");
		}
		catch (EquipmentTypeException e){}
		
		// A name with no substation suffix, such as 04A1 or 04B1 below, has nothing to return and
		// must throw.
		try
		{
			identifier.getSubstationCode("04A1");
			fail ("Não deveria ter chegado aqui");
		}
		catch (EquipmentTypeException e){}
		
		try
		{
			identifier.getSubstationCode("04B1");
			fail ("Não deveria ter chegado aqui");
		}
		catch (EquipmentTypeException e){}
	}
	
	/**
	 * Scans free text and returns every token that forms a recognised name, in order of
	 * appearance, checked via toString. An empty type array means no filter. Otherwise only names
	 * whose type is listed are kept.
	 */
	public void testFindEquipmentNames()
	{
		// No word in the sentence has a name shape, so the list is empty.
		assertEquals("[]", identifier.findEquipmentNames("Colocar chave SELEÇÃO REGULADOR na posição AUTOMÁTICO.", new EquipmentType[0]).toString());

		// A standalone three-letter word counts as a substation name, while 25kv does not.
		assertEquals("[AGL]", identifier.findEquipmentNames("Confirmar tensão AGL maior que 25kv.", new EquipmentType[0]).toString());
		
		assertEquals("[AGL]", identifier.findEquipmentNames("Confirmar tensão AGL maior que 25kv.", new EquipmentType[0]).toString());
		
		// The trailing '.' is not part of the name.
		assertEquals("[14T5]", identifier.findEquipmentNames("Abrir 14T5.", new EquipmentType[0]).toString());
		
		// The position after the hyphen stays attached: 14T5-1.
		assertEquals("[14T5-1]", identifier.findEquipmentNames("Abrir 14T5-1.", new EquipmentType[0]).toString());
		
		// '/' splits a token into separate names.
		assertEquals("[14T5, AGL]", identifier.findEquipmentNames("Abrir 14T5/AGL.", new EquipmentType[0]).toString());
		// Without surrounding words the same split gives the same result.
		assertEquals("[14T5, AGL]", identifier.findEquipmentNames("14T5/AGL", new EquipmentType[0]).toString());
		
		// '-' keeps the code attached, giving the single name 14T5-AGL.
		assertEquals("[14T5-AGL]", identifier.findEquipmentNames("14T5-AGL", new EquipmentType[0]).toString());
		
		// A four-letter code with '!' spoils the whole token, and not even 14T5 is found.
		assertEquals("[]", identifier.findEquipmentNames("14T5-LELE!", new EquipmentType[0]).toString());
		
		// Commas and spaces separate names, and the result keeps sentence order.
		assertEquals("[14T5-AGL, 14T6]", identifier.findEquipmentNames("Abrir 14T5-AGL, 14T6.", new EquipmentType[0]).toString());
		
		// CROL has four letters and COSR-NE is not a name shape, so only 09Q2 is found.
		assertEquals("[09Q2]", identifier.findEquipmentNames("Informar CROL conclusão normalização 09Q2.", new EquipmentType[0]).toString());
		assertEquals("[09Q2, CGD]", identifier.findEquipmentNames("Solicitar COSR-NE liberação 09Q2/CGD.", new EquipmentType[0]).toString());
		// Order follows the text: CGD comes before 09Q2 here.
		assertEquals("[CGD, 09Q2]", identifier.findEquipmentNames("Autorizar CGD normalização 09Q2.", new EquipmentType[0]).toString());
		
		// BP and BA followed by '/' and a code give two names.
		assertEquals("[09BP, CGD]", identifier.findEquipmentNames("Solicitar COSR-NE liberação 09BP/CGD.", new EquipmentType[0]).toString());
		assertEquals("[09BA, CGD]", identifier.findEquipmentNames("Solicitar COSR-NE liberação 09BA/CGD.", new EquipmentType[0]).toString());
		
		// 144B has three digits and is skipped. 14BA-1 keeps its position.
		assertEquals("[14BA-1, MSI]", identifier.findEquipmentNames("Solicitar COSR-NE liberação 14BA-1 e 144B/MSI.", new EquipmentType[0]).toString());
		// 14BA-MSI/AGD gives the first name with its code, then the second code on its own.
		assertEquals("[14BA-MSI, AGD]", identifier.findEquipmentNames("Solicitar COSR-NE liberação 14BA-MSI/AGD.", new EquipmentType[0]).toString());
		// Position and code stay one name: 14BA-2-AGL.
		assertEquals("[14BA-2-AGL]", identifier.findEquipmentNames("Solicitar COSR-NE liberação 14BA-2-AGL.", new EquipmentType[0]).toString());
		
		// 2B, a digit then a letter, passes. 34T3-B2 below, a letter then a digit, yields nothing.
		assertEquals("[34T3-2B, AGL]", identifier.findEquipmentNames("Solicitar COSR-NE liberação 34T3-2B/AGL.", new EquipmentType[0]).toString());
		assertEquals("[]", identifier.findEquipmentNames("Solicitar COSR-NE liberação 34T3-B2.", new EquipmentType[0]).toString());
		
		// Fourteen switch names with first digit 3 are all found, and the 'e' before the last one
		// is not a name.
		assertEquals("[34T5-2, 34H1-2, 34T3-2B, 34T3-2A, 34T1-2B, 34T1-2A, 34C1-2, 34M1-2, 34M3-2, 34F7-2, 34C5-2, 34C9-2, 34V3-2, 34V1-2]", 
				identifier.findEquipmentNames("Abrir 34T5-2, 34H1-2, 34T3-2B, 34T3-2A, 34T1-2B, 34T1-2A, 34C1-2, 34M1-2, 34M3-2, 34F7-2, 34C5-2, 34C9-2, 34V3-2 e 34V1-2.", new EquipmentType[0]).toString());
		
		// Filtering by DISJUNTOR drops every name, since first digit 3 makes them CHAVE.
		assertEquals("[]", 
				identifier.findEquipmentNames("Abrir 34T5-2, 34H1-2, 34T3-2B, 34T3-2A, 34T1-2B, 34T1-2A, 34C1-2, 34M1-2, 34M3-2, 34F7-2, 34C5-2, 34C9-2, 34V3-2 e 34V1-2.", new EquipmentType[]{ EquipmentType.DISJUNTOR}).toString());
		
		// Filtering by CHAVE keeps all fourteen in order.
		assertEquals("[34T5-2, 34H1-2, 34T3-2B, 34T3-2A, 34T1-2B, 34T1-2A, 34C1-2, 34M1-2, 34M3-2, 34F7-2, 34C5-2, 34C9-2, 34V3-2, 34V1-2]", 
				identifier.findEquipmentNames("Abrir 34T5-2, 34H1-2, 34T3-2B, 34T3-2A, 34T1-2B, 34T1-2A, 34C1-2, 34M1-2, 34M3-2, 34F7-2, 34C5-2, 34C9-2, 34V3-2 e 34V1-2.", new EquipmentType[]{ EquipmentType.CHAVE}).toString());
		
		// A multi-type filter keeps a name if its type is any of those listed.
		assertEquals("[34T5-2, 34H1-2, 34T3-2B, 34T3-2A, 34T1-2B, 34T1-2A, 34C1-2, 34M1-2, 34M3-2, 34F7-2, 34C5-2, 34C9-2, 34V3-2, 34V1-2]", 
				identifier.findEquipmentNames("Abrir 34T5-2, 34H1-2, 34T3-2B, 34T3-2A, 34T1-2B, 34T1-2A, 34C1-2, 34M1-2, 34M3-2, 34F7-2, 34C5-2, 34C9-2, 34V3-2 e 34V1-2.", new EquipmentType[]{ EquipmentType.DISJUNTOR, EquipmentType.CHAVE}).toString());
		
		// In this sentence 04B1-AGL is BARRAMENTO, 04G2-FZD is GERADOR and 34M1-4-PRS is CHAVE, as
		// the single-type filters show one by one.
		assertEquals("[]", 
				identifier.findEquipmentNames("Teste 04B1-AGL, 04G2-FZD e 34M1-4-PRS.", new EquipmentType[]{ EquipmentType.DISJUNTOR}).toString());
		
		// Only the generator passes the GERADOR filter.
		assertEquals("[04G2-FZD]", 
				identifier.findEquipmentNames("Teste 04B1-AGL, 04G2-FZD e 34M1-4-PRS.", new EquipmentType[]{ EquipmentType.GERADOR}).toString());
		
		assertEquals("[34M1-4-PRS]", 
				identifier.findEquipmentNames("Teste 04B1-AGL, 04G2-FZD e 34M1-4-PRS.", new EquipmentType[]{ EquipmentType.CHAVE}).toString());
		
		// Only the bus passes the BARRAMENTO filter.
		assertEquals("[04B1-AGL]", 
				identifier.findEquipmentNames("Teste 04B1-AGL, 04G2-FZD e 34M1-4-PRS.", new EquipmentType[]{ EquipmentType.BARRAMENTO}).toString());
		
		// The combined filter returns the bus and the generator in text order. DISJUNTOR matches
		// none of them.
		assertEquals("[04B1-AGL, 04G2-FZD]", 
				identifier.findEquipmentNames("Teste 04B1-AGL, 04G2-FZD e 34M1-4-PRS.", new EquipmentType[]{ EquipmentType.DISJUNTOR, EquipmentType.GERADOR, EquipmentType.BARRAMENTO}).toString());
	}

	/**
	 * Returns only the first name that passes the filter, or null when none does, using the same
	 * sentences as above.
	 */
	public void testFindEquipmentName()
	{
		// The first switch in the text is returned even though thirteen more match.
		assertEquals("34T5-2",
				identifier.findEquipmentName("Abrir 34T5-2, 34H1-2, 34T3-2B, 34T3-2A, 34T1-2B, 34T1-2A, 34C1-2, 34M1-2, 34M3-2, 34F7-2, 34C5-2, 34C9-2, 34V3-2 e 34V1-2.",
						new EquipmentType[]{ EquipmentType.DISJUNTOR, EquipmentType.CHAVE}));
		
		// No breaker in the sentence, so null rather than an exception.
		assertNull(identifier.findEquipmentName("Teste 04B1-AGL, 04G2-FZD e 34M1-4-PRS.", new EquipmentType[]{ EquipmentType.DISJUNTOR}));
		
		assertEquals("04G2-FZD",
				identifier.findEquipmentName("Teste 04B1-AGL, 04G2-FZD e 34M1-4-PRS.", new EquipmentType[]{ EquipmentType.GERADOR}));
		
		assertEquals("34M1-4-PRS",
				identifier.findEquipmentName("Teste 04B1-AGL, 04G2-FZD e 34M1-4-PRS.", new EquipmentType[]{ EquipmentType.CHAVE}));
		
		assertEquals("04B1-AGL",
				identifier.findEquipmentName("Teste 04B1-AGL, 04G2-FZD e 34M1-4-PRS.", new EquipmentType[]{ EquipmentType.BARRAMENTO}));
		
		// With several types allowed, the first matching name in the text wins: 04B1-AGL comes
		// before 04G2-FZD.
		assertEquals("04B1-AGL",
				identifier.findEquipmentName("Teste 04B1-AGL, 04G2-FZD e 34M1-4-PRS.", new EquipmentType[]{ EquipmentType.DISJUNTOR, EquipmentType.GERADOR, EquipmentType.BARRAMENTO}));
	}
	
	/**
	 * getFullEquipmentName joins a name and a substation code with '-'. When the name already has
	 * a code, the given code is ignored: 04E1-FZD with RCD stays 04E1-FZD.
	 */
	public void testBuildFullName()
	{
		try
		{
			// Trace: 04E1 plus ACD gives 04E1-ACD.
			assertEquals("04E1-ACD", identifier.getFullEquipmentName("04E1", "ACD"));
			assertEquals("04BA-AGL", identifier.getFullEquipmentName("04BA", "AGL"));
			assertEquals("02BP-GVM", identifier.getFullEquipmentName("02BP", "GVM"));
			assertEquals("04E1-FZD", identifier.getFullEquipmentName("04E1-FZD", "RCD"));
			assertEquals("14E1-BJS", identifier.getFullEquipmentName("14E1", "BJS"));
		}
		catch (EquipmentTypeException e)
		{
			// fail() with no message: any exception from the five calls ends the test here.
			fail();
		}
	}
	
	/**
	 * The second digit selects the VoltageLevel: 5 gives KV500, 4 KV230, 3 KV138, 2 KV69, 1
	 * KV13_8, 9 KV9 and 6 KV6. A suffix after the name does not change it.
	 */
	public void testVoltageLevel()
	{

		// Trace: in 05E1 the second character is '5', so KV500. 05T1-REC-PRIM has the same second
		// character and the same level.
		assertEquals(VoltageLevel.KV500, identifier.getVoltageLevel("05E1"));
		assertEquals(VoltageLevel.KV500, identifier.getVoltageLevel("05T1-REC-PRIM"));

		assertEquals(VoltageLevel.KV230, identifier.getVoltageLevel("04E1"));
		assertEquals(VoltageLevel.KV230, identifier.getVoltageLevel("04T1-REC-SEC"));

		// Second digit 3 gives KV138, and 2 below gives KV69.
		assertEquals(VoltageLevel.KV138, identifier.getVoltageLevel("03E1"));
		
		assertEquals(VoltageLevel.KV69, identifier.getVoltageLevel("02E1"));
		
		assertEquals(VoltageLevel.KV13_8, identifier.getVoltageLevel("01E1"));
		
		// 9 and then 6 below map to their own levels.
		assertEquals(VoltageLevel.KV9, identifier.getVoltageLevel("09E1"));
		
		assertEquals(VoltageLevel.KV6, identifier.getVoltageLevel("06E1"));

		// An incomplete name returns null rather than throwing, which is why this test has no try
		// blocks.
		assertEquals(null, identifier.getVoltageLevel("06E"));
		
		// Two digits alone are not enough, even though the voltage digit is present.
		assertEquals(null, identifier.getVoltageLevel("06"));

		assertEquals(null, identifier.getVoltageLevel("0"));
		
		// An empty string and null both give null.
		assertEquals(null, identifier.getVoltageLevel(""));
		
		assertEquals(null, identifier.getVoltageLevel(null));
		
		
	}
	
	/**
	 * getBay gives the type letter and sequence, without the leading digits, without anything
	 * after the first hyphen, and without any colon prefix. The method declares throws, so an
	 * EquipmentTypeException here errors the test instead of failing it.
	 */
	public void testBay () throws EquipmentTypeException {
		assertEquals("E1", identifier.getBay("05E1"));
		assertEquals("E1", identifier.getBay("05E1-CGD"));
		// Trace: 15E1-1-CGD drops 15, then -1-CGD, leaving E1. By contrast,
		// getEquipmentTypeAndSequence keeps the position of 34M1-1-CGD.
		assertEquals("E1", identifier.getBay("15E1-1-CGD"));
		// Letter parts after the hyphen, A or AB, are dropped the same way.
		assertEquals("E1", identifier.getBay("15E1-A-CGD"));
		assertEquals("E1", identifier.getBay("15E1-AB-CGD"));

		// With a colon prefix the text before ':' is skipped first: CGD:15E1-A1 gives E1.
		assertEquals("E1", identifier.getBay("CGD:15E1"));
		assertEquals("E1", identifier.getBay("CGD:15E1-A"));
		assertEquals("E1", identifier.getBay("CGD:15E1-A1"));
	}
}
