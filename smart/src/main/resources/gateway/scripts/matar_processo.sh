#!/bin/sh
# Mata o processo cujo pid estah no arquivo dado: TERM, e KILL se ele nao terminar em 5 s.
# Apaga o arquivo de pid. Sai com 0 se havia um processo vivo e ele terminou.
# Uso: matar_processo.sh <arquivo.pid>
vivo() {
    kill -0 "$1" 2>/dev/null || return 1
    if [ -r "/proc/$1/status" ] && grep -q '^State:[[:space:]]*Z' "/proc/$1/status"; then
        return 1
    fi
    return 0
}
[ -f "$1" ] || exit 1
pid=$(cat "$1")
[ -n "$pid" ] && vivo "$pid" || exit 1
kill "$pid" 2>/dev/null
n=0
while vivo "$pid" && [ $n -lt 5 ]; do
    sleep 1
    n=$((n + 1))
done
if vivo "$pid"; then
    kill -9 "$pid" 2>/dev/null
    sleep 1
fi
rm -f "$1"
vivo "$pid" && exit 1
exit 0
