/* Analise de causa raiz: relaciona os diagnosticos de desarme (causa) aos de blackout (efeito).
   Le os fatos que DiagnosticsConverter (diagnostics.pl) e TopologyConverter (topology.pl) gravam
   no mesmo diretorio; PrologEngine copia este arquivo para la e consulta
   analyze_relationships(CAUSE, EFFECT). */

:- consult('diagnostics.pl').
:- consult('topology.pl').

/* Um desarme e causa de um blackout quando o disjuntor desarmou antes (ou no mesmo instante) e
   esta a montante da subestacao que ficou sem tensao. */
analyze_relationships(CAUSE, EFFECT) :-
	desarme(D), D \== '0',
	blackout(B), B \== '0',
	equipamento(D, CAUSE),
	equipamento(B, EFFECT),
	instante_diagnostico(D, TD),
	instante_diagnostico(B, TB),
	TD =< TB,
	alimenta(CAUSE, EFFECT).

/* O disjuntor esta na propria subestacao... */
alimenta(DJ, SE) :- se_equipment(SE, DJ).
/* ... ou estava ligado a um equipamento (a linha) que chega a ela. */
alimenta(DJ, SE) :- ligados(DJ, EQ), se_equipment(SE, EQ).

ligados(A, B) :- connected(A, B).
ligados(A, B) :- connected(B, A).
